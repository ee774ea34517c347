// Stand-in for TUIConversation's ConversationInfo: one row of the conversation list, made from a
// V2TIMConversation, or the folded item that stands for every conversation marked folded.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class ConversationInfo {
    public static final String FOLDED_CONVERSATION_ID = "folded_conversations";

    private final String conversationId;
    private final String id;
    private final boolean group;
    private final String title;
    private final int unRead;
    private final boolean top;
    private final boolean markFold;
    private final boolean markUnread;
    private final V2TIMMessage lastMessage;

    public ConversationInfo(V2TIMConversation conversation) {
        this(conversation.getConversationID(),
                conversation.getType() == V2TIMConversation.V2TIM_GROUP ? conversation.getGroupID() : conversation.getUserID(),
                conversation.getType() == V2TIMConversation.V2TIM_GROUP, conversation.getShowName(),
                conversation.getUnreadCount(), conversation.isPinned(),
                conversation.getMarkList().contains(V2TIMConversationManager.V2TIM_CONVERSATION_MARK_TYPE_FOLD),
                conversation.getMarkList().contains(V2TIMConversationManager.V2TIM_CONVERSATION_MARK_TYPE_UNREAD),
                conversation.getLastMessage());
    }

    private ConversationInfo(String conversationId, String id, boolean group, String title, int unRead,
                             boolean top, boolean markFold, boolean markUnread, V2TIMMessage lastMessage) {
        this.conversationId = conversationId;
        this.id = id;
        this.group = group;
        this.title = title;
        this.unRead = unRead;
        this.top = top;
        this.markFold = markFold;
        this.markUnread = markUnread;
        this.lastMessage = lastMessage;
    }

    /** The folded item: the latest message of the folded conversations, and their unread count or 0. */
    public static ConversationInfo foldedItem(List<ConversationInfo> folded, boolean showUnread) {
        int unread = 0;
        V2TIMMessage last = null;
        for (ConversationInfo info : folded) {
            unread += info.unRead;
            if (last == null || info.getLastMessageTime() > last.getTimestamp()) {
                last = info.lastMessage;
            }
        }
        return new ConversationInfo(FOLDED_CONVERSATION_ID, "", true, "折叠的群聊",
                showUnread ? unread : 0, false, true, false, last);
    }

    public String getConversationId() {
        return conversationId;
    }

    /** The peer's user ID, or the group ID. */
    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public int getUnRead() {
        return unRead;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isMarkFold() {
        return markFold;
    }

    public boolean isMarkUnread() {
        return markUnread;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    /** Seconds since the epoch, 0 without a message. */
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getTimestamp();
    }
}
