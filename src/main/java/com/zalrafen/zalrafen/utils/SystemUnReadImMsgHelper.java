package com.zalrafen.zalrafen.utils;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.zalrafen.zalrafen.MainActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When the IM messages left unread may be shown as system notifications: once IM has logged in.
 * Until the conversation list has synced, arriving messages are the backlog, not news, and get no
 * banner; nor does a chat whose unread summary was shown a moment ago.
 */
public class SystemUnReadImMsgHelper {

    /** How long a chat shown in the unread summary gets no banner of its own, in ms. */
    private static final long SHOWN_WINDOW_MS = 5000;

    private static volatile boolean imLoginReady;
    private static volatile boolean conversationSynced;
    private static final Map<String, Long> shownAt = new ConcurrentHashMap<>();

    /** IM has logged in as the saved user. */
    public static void markImLoginReady() {
        imLoginReady = true;
    }

    /** IM has synced the conversation list with the server (onSyncServerFinish). */
    public static void markConversationSynced() {
        conversationSynced = true;
    }

    /** Whether a message from this user or group gets no banner now. */
    public static boolean shouldSuppressRealtimeBanner(String senderOrGroup) {
        if (!conversationSynced) {
            return true;
        }
        Long at = senderOrGroup == null ? null : shownAt.get(senderOrGroup);
        return at != null && System.currentTimeMillis() - at < SHOWN_WINDOW_MS;
    }

    /** Shows the latest chat with unread messages as a banner on MainActivity (JS showSystemUnRedImMsg). */
    public static void showSystemUnRedImMsg() {
        if (!imLoginReady) {
            return;
        }
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                V2TIMConversation latest = null;
                for (V2TIMConversation c : result.getConversationList()) {
                    if (c.getUnreadCount() > 0 && c.getLastMessage() != null
                            && (latest == null || c.getLastMessage().getTimestamp() > latest.getLastMessage().getTimestamp())) {
                        latest = c;
                    }
                }
                MainActivity activity = MainActivity.getInstance();
                if (latest == null || activity == null) {
                    return;
                }
                String id = TextUtils.isEmpty(latest.getGroupID()) ? latest.getUserID() : latest.getGroupID();
                String text = "[" + latest.getUnreadCount() + "条] " + ChatMessageParser.getDisplayString(latest.getLastMessage());
                if (activity.showSystemUnreadBanner(latest.getFaceUrl(), latest.getShowName(), text, id)) {
                    shownAt.put(id, System.currentTimeMillis());
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.i("unread conversations not read " + code + " " + desc);
            }
        });
    }
}
