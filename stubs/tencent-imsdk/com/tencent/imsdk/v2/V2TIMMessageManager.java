// Stand-in for Tencent IM SDK's V2TIMMessageManager: message listeners, read marks and the message
// history of a conversation, over the conversations V2TIMConversationManager keeps.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        Map<String, V2TIMConversation> all = V2TIMManager.getConversationManager().conversations();
        if (all == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> changed = new ArrayList<>();
        for (V2TIMConversation c : all.values()) {
            if (c.unreadCount > 0) {
                c.unreadCount = 0;
                changed.add(c);
            }
        }
        V2TIMManager.getConversationManager().notifyChanged(changed);
        V2TIMManager.post(callback::onSuccess);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        V2TIMConversation c = V2TIMManager.getConversationManager().find(conversationID, callback);
        if (c != null) {
            c.unreadCount = 0;
            V2TIMManager.getConversationManager().notifyChanged(Collections.singletonList(c));
            V2TIMManager.post(callback::onSuccess);
        }
    }

    /** Up to count messages older than lastMsg (or the latest when it is null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        Map<String, V2TIMConversation> all = V2TIMManager.getConversationManager().conversations();
        if (all == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        V2TIMConversation c = all.get(conversationID);
        if (c != null) {
            for (int i = c.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                V2TIMMessage m = c.messages.get(i);
                if (lastMsg == null || m.getSeq() < lastMsg.getSeq()) {
                    page.add(m);
                }
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(page));
    }

    void notifyNewMessage(V2TIMMessage msg) {
        V2TIMManager.post(() -> {
            for (V2TIMAdvancedMsgListener l : listeners) {
                l.onRecvNewMessage(msg);
            }
        });
    }

    void notifyC2CReadReceipt() {
        // The receipt is built without naming who read, so every listener gets the same empty
        // receipt whoever "from" was. In the IM SDK, a one-to-one receipt names the peer who read.
        List<V2TIMMessageReceipt> receipts = Collections.singletonList(new V2TIMMessageReceipt());
        V2TIMManager.post(() -> {
            for (V2TIMAdvancedMsgListener l : listeners) {
                l.onRecvC2CReadReceipt(receipts);
            }
        });
    }
}
