// Stand-in for TUIChat's chat pages (one-to-one and group): the chat's title and its messages from
// the IM stand-in, kept up to date while open; opening it marks the chat read. Extras: CHAT_ID (the
// peer's user ID or the group ID), CHAT_NAME, CHAT_TYPE (1 one-to-one, the default; 2 group) and
// MEMBER_INFO (the logged-in member's info, JSON text with member_id, handed to every row). As the
// project's chat page, it marks itself in front (HW_IM_CHAT_PAGE), so MainActivity shows no banner.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.minimalistui.widget.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class TUIChatActivity extends Activity {
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_NAME = "chatName";
    public static final String CHAT_TYPE = "chatType";
    public static final String MEMBER_INFO = "memberInfo";

    private String chatId;
    private boolean group;
    private MessageRecyclerView messageList;

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            boolean mine = group ? chatId.equals(msg.getGroupID()) : msg.getGroupID() == null && chatId.equals(msg.getUserID());
            if (mine && !isTyping(msg)) {
                messageList.addMessage(ChatMessageParser.parseMessage(msg));
                markRead();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatId = String.valueOf(getIntent().getStringExtra(CHAT_ID));
        group = getIntent().getIntExtra(CHAT_TYPE, V2TIMConversation.V2TIM_C2C) == V2TIMConversation.V2TIM_GROUP;
        String name = getIntent().getStringExtra(CHAT_NAME);

        // Built in code with only a title and the message list, so this stub has no input bar and
        // cannot send messages, unlike the library's chat pages.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int padding = ScreenUtil.dip2px(12);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);
        title.setText(TextUtils.isEmpty(name) ? chatId : name);
        root.addView(title);
        messageList = new MessageRecyclerView(this);
        messageList.setMemberInfo(getIntent().getStringExtra(MEMBER_INFO));
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
        V2TIMValueCallback<List<V2TIMMessage>> history = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> newestFirst) {
                List<TUIMessageBean> beans = new ArrayList<>();
                for (int i = newestFirst.size() - 1; i >= 0; i--) {
                    if (!isTyping(newestFirst.get(i))) {
                        beans.add(ChatMessageParser.parseMessage(newestFirst.get(i)));
                    }
                }
                messageList.setMessages(beans);
                markRead();
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        // History is fetched once, up to 100 messages, whereas the library's chat pages load older
        // messages page by page as the user scrolls up.
        if (group) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatId, 100, null, history);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatId, 100, null, history);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SharedPreferencesUtils().putString("HW_IM_CHAT_PAGE", "1");
    }

    @Override
    protected void onDestroy() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
        super.onDestroy();
    }

    private static boolean isTyping(V2TIMMessage msg) {
        return msg.getCustomElem() != null && ChatMessageParser.isTyping(msg.getCustomElem().getData());
    }

    private void markRead() {
        V2TIMCallback ignored = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (group) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatId, ignored);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatId, ignored);
        }
    }
}
