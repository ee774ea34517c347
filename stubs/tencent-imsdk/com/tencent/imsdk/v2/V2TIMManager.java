// Stand-in for Tencent IM SDK's V2TIMManager: the login state, the SDK and simple-message
// listeners and the conversation, message and offline-push managers, all in memory (there is no
// IM server here). Callbacks and listeners run on the main thread, as the SDK calls them.
//
// Stand-in only: deliverIncoming(String json) plays the IM server pushing something to the
// logged-in user (the launcher's `im {json}` command calls it). The JSON is one of:
//   {"from":"u2","text":"hi"}            a text message from user u2
//   {"from":"u2","custom":{...}}          a custom message; its data is the UTF-8 text of the JSON
//                                         object (a string value is taken as that text itself)
//     optional with a message: "nick" and "face" (the sender's nickname and avatar URL, kept as
//     the sender's profile for the later messages),
//     "group":"g1" (sent in group g1), "fold":true (the conversation is marked folded, as another
//     client of this user would mark it)
//   {"event":"kicked"}                    the user logged in on another device
//   {"event":"sigExpired"}                the user sig expired
//   {"event":"read","from":"u2"}          u2 read this user's messages (a one-to-one read receipt)
// It answers in a few words: "delivered <msgID>", "kicked offline", "sig expired", "read receipt",
// or "ignored: ..." / "error: ..." when nothing happened (nobody logged in, bad input).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_USER_SIG_EMPTY = 70002;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH = new V2TIMOfflinePushManager();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<>();
    private volatile int status = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;
    /** Users' profiles as the IM server keeps them: nickname and avatar URL by user ID. */
    private final Map<String, String> nickNames = new HashMap<>();
    private final Map<String, String> faceUrls = new HashMap<>();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!simpleListeners.contains(listener)) {
            simpleListeners.add(listener);
        }
    }

    /**
     * Any non-empty user sig is taken: the real service checks it against the app's secret key,
     * which can't be had here. On success the SDK connects and syncs the conversation list.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        if (TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_USER_SIG_EMPTY, "userSig is empty");
            return;
        }
        loginUser = userID;
        status = V2TIM_STATUS_LOGINING;
        post(() -> {
            if (status != V2TIM_STATUS_LOGINING || !userID.equals(loginUser)) {
                callback.onError(ERR_SDK_NOT_LOGGED_IN, "the login was ended by another login or a logout");
                return;
            }
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnecting();
            }
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnectSuccess();
            }
            status = V2TIM_STATUS_LOGINED;
            callback.onSuccess();
            CONVERSATIONS.syncFinished();
        });
    }

    public void logout(V2TIMCallback callback) {
        status = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        post(callback::onSuccess);
    }

    public int getLoginStatus() {
        return status;
    }

    /** The logged-in user's ID, or null. */
    public String getLoginUser() {
        return status == V2TIM_STATUS_LOGOUT ? null : loginUser;
    }

    /** Sets the logged-in user's own profile (nickname, avatar URL) as the IM server keeps it. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String self = getLoginUser();
        if (status != V2TIM_STATUS_LOGINED || self == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        nickNames.put(self, info.getNickName());
        faceUrls.put(self, info.getFaceUrl());
        post(callback::onSuccess);
    }

    /** Stand-in only: see the top of this file. */
    public String deliverIncoming(String json) {
        JSONObject in;
        try {
            in = new JSONObject(json);
        } catch (JSONException e) {
            return "error: " + e.getMessage();
        }
        if (status != V2TIM_STATUS_LOGINED) {
            return "ignored: nobody is logged in";
        }
        String from = in.optString("from");
        switch (in.optString("event")) {
            case "kicked":
                endSession(true);
                return "kicked offline";
            case "sigExpired":
                endSession(false);
                return "sig expired";
            case "read":
                if (from.isEmpty()) {
                    return "ignored: no \"from\"";
                }
                MESSAGES.notifyC2CReadReceipt();
                return "read receipt";
            case "":
                break;
            default:
                return "ignored: unknown event " + in.optString("event");
        }
        if (from.isEmpty() || !(in.has("text") || in.has("custom"))) {
            return "ignored: a message needs \"from\" and \"text\" or \"custom\"";
        }
        V2TIMCustomElem custom = in.has("custom")
                ? new V2TIMCustomElem(String.valueOf(in.opt("custom")).getBytes(StandardCharsets.UTF_8)) : null;
        V2TIMTextElem text = custom == null ? new V2TIMTextElem(in.optString("text")) : null;
        if (in.has("nick")) {
            nickNames.put(from, in.optString("nick"));
        }
        if (in.has("face")) {
            faceUrls.put(from, in.optString("face"));
        }
        String group = in.optString("group");
        V2TIMMessage msg = new V2TIMMessage(from, nickNames.getOrDefault(from, ""), faceUrls.getOrDefault(from, ""),
                group.isEmpty() ? null : group, from.equals(loginUser), text, custom);
        CONVERSATIONS.receive(msg, in.optBoolean("fold"));
        MESSAGES.notifyNewMessage(msg);
        if (msg.getGroupID() == null) {
            V2TIMUserInfo sender = new V2TIMUserInfo();
            post(() -> {
                for (V2TIMSimpleMsgListener l : simpleListeners) {
                    if (custom != null) {
                        l.onRecvC2CCustomMessage(msg.getMsgID(), sender, custom.getData());
                    } else {
                        l.onRecvC2CTextMessage(msg.getMsgID(), sender, msg.getTextElem().getText());
                    }
                }
            });
        }
        return "delivered " + msg.getMsgID();
    }

    private void endSession(boolean kicked) {
        status = V2TIM_STATUS_LOGOUT;
        post(() -> {
            for (V2TIMSDKListener l : sdkListeners) {
                if (kicked) {
                    l.onKickedOffline();
                } else {
                    l.onUserSigExpired();
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        post(() -> callback.onError(code, desc));
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        post(() -> callback.onError(code, desc));
    }
}
