// Stand-in for TUIConversation's classic TUIFoldedConversationActivity: the conversations marked
// folded, which the main list shows as one folded item. A tap opens the chat (the TUIChat
// stand-in's chat page).
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIChatActivity;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.List;

public class TUIFoldedConversationActivity extends Activity {
    private ConversationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int padding = ScreenUtil.dip2px(12);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);
        title.setText("折叠的群聊");
        root.addView(title);

        ConversationLayout layout = new ConversationLayout(this);
        presenter = new ConversationPresenter();
        presenter.setConversationListener();
        presenter.setShowType(ConversationPresenter.SHOW_TYPE_FOLDED_LIST);
        layout.setPresenter(presenter);
        layout.initDefault();
        layout.getConversationList().setOnConversationAdapterListener(new OnConversationAdapterListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo info) {
                Intent chat = new Intent(TUIFoldedConversationActivity.this, TUIChatActivity.class);
                chat.putExtra(TUIChatActivity.CHAT_ID, info.getId());
                chat.putExtra(TUIChatActivity.CHAT_NAME, info.getTitle());
                chat.putExtra(TUIChatActivity.CHAT_TYPE, info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
                startActivity(chat);
            }

            @Override
            public void OnItemLongClick(View view, ConversationInfo info) {
                layout.getConversationList().getAdapter().setClick(false);
            }

            @Override
            public void onConversationChanged(List<ConversationInfo> conversationInfoList) {
            }
        });
        root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }
}
