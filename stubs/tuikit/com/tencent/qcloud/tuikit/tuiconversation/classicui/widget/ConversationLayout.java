// Stand-in for TUIConversation's classic ConversationLayout: the conversation list under a header
// row. The project's customisation: the header (hidden until shown) and its getters, which the
// app fills with an entry of its own (icon, title, message, time, unread count).
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

public class ConversationLayout extends LinearLayout {
    private final ConversationRow header;
    private final ConversationListLayout conversationList;
    private ConversationPresenter presenter;

    public ConversationLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new ConversationRow(context);
        header.setVisibility(GONE);
        addView(header);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setPresenter(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    /** Gives the list its adapter and loads the conversations through the presenter. */
    public void initDefault() {
        ConversationListAdapter adapter = new ConversationListAdapter();
        conversationList.setAdapter(adapter);
        presenter.setAdapter(adapter);
        presenter.loadConversation();
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    public void clearUnreadStatusOfFoldItem() {
        presenter.clearFoldUnread();
    }

    public void hideFoldedItem(boolean hide) {
        presenter.hideFoldedItem(hide);
    }

    public void markConversationHidden(ConversationInfo conversationInfo) {
        presenter.markConversationHidden(conversationInfo);
    }

    public void markConversationUnread(ConversationInfo conversationInfo, boolean markUnread) {
        presenter.markConversationUnread(conversationInfo, markUnread);
    }

    public void deleteConversation(ConversationInfo conversationInfo) {
        presenter.deleteConversation(conversationInfo);
    }

    public View getHeader() {
        return header;
    }

    public ImageView getmConversationIcon() {
        return header.icon;
    }

    public TextView getmConversationHeadaerTitle() {
        return header.title;
    }

    public TextView getmConversationHeadaerMSG() {
        return header.message;
    }

    public TextView getmConversationHeadaerTime() {
        return header.time;
    }

    public TextView getmConversationHeaderUnreadCount() {
        return header.unread;
    }
}
