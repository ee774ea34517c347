// Stand-in for Tencent IM SDK's V2TIMConversation: a one-to-one or group conversation with its
// unread count, pin, marks (unread, fold, hide), messages and last message, kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final String userID;
    final String groupID;
    String showName;
    String faceUrl;
    int unreadCount;
    boolean pinned;
    long marks;
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(V2TIMMessage first) {
        conversationID = first.getConversationID();
        userID = first.getUserID();
        groupID = first.getGroupID();
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return groupID != null ? V2TIM_GROUP : V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The marks set on this conversation, each one of V2TIMConversationManager's MARK_TYPE values. */
    public List<Long> getMarkList() {
        List<Long> list = new ArrayList<>();
        for (long bit = 1; bit <= marks; bit <<= 1) {
            if ((marks & bit) != 0) {
                list.add(bit);
            }
        }
        return list;
    }

    long lastSeq() {
        V2TIMMessage last = getLastMessage();
        return last == null ? 0 : last.getSeq();
    }
}
