// Stand-in for Tencent IM SDK's V2TIMMessage: one text or custom message, with its sender and the
// one-to-one peer or group it belongs to. Made by V2TIMManager.deliverIncoming.
package com.tencent.imsdk.v2;

import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** Arrival order, also for messages of the same second. */
    private final long seq = NEXT_ID.getAndIncrement();
    private final String msgID = "msg-" + seq;
    private final String sender;
    private final String nickName;
    private final String faceUrl;
    private final String userID;
    private final String groupID;
    private final long timestamp;
    private final boolean self;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;

    V2TIMMessage(String sender, String nickName, String faceUrl, String groupID, boolean self,
                 V2TIMTextElem textElem, V2TIMCustomElem customElem) {
        this.sender = sender;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.groupID = groupID;
        // A one-to-one message names the peer; a group message names no user.
        this.userID = groupID == null ? sender : null;
        this.self = self;
        this.textElem = textElem;
        this.customElem = customElem;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The message's sequence: later messages have greater ones. */
    public long getSeq() {
        return seq;
    }

    public boolean isSelf() {
        return self;
    }

    public int getElemType() {
        return customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    String getConversationID() {
        return groupID != null ? "group_" + groupID : "c2c_" + userID;
    }
}
