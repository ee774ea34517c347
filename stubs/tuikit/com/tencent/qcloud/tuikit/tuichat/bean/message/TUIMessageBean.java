// Stand-in for TUIChat's TUIMessageBean: a chat message as the chat UI shows it. Each kind of
// message parses its V2TIMMessage in onProcessMessage and gives its preview text.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class TUIMessageBean {
    private String extra;
    private long messageTime;
    private boolean self;

    public void setV2TIMMessage(V2TIMMessage v2TIMMessage) {
        messageTime = v2TIMMessage.getTimestamp();
        self = v2TIMMessage.isSelf();
        onProcessMessage(v2TIMMessage);
    }

    /** The preview text: what a conversation list or a notification shows for this message. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Seconds since the epoch. */
    public long getMessageTime() {
        return messageTime;
    }

    public boolean isSelf() {
        return self;
    }

    public abstract String onGetDisplayString();

    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);
}
