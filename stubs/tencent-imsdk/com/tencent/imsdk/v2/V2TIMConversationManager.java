// Stand-in for Tencent IM SDK's V2TIMConversationManager: the logged-in user's conversations, kept
// in memory per user as the SDK keeps them in its local database, and the conversation listeners.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    public static final long V2TIM_CONVERSATION_MARK_TYPE_UNREAD = 1 << 1;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_FOLD = 1 << 2;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_HIDE = 1 << 3;

    /** Pinned first, then the latest message first. */
    private static final Comparator<V2TIMConversation> ORDER = (a, b) -> a.pinned != b.pinned
            ? (a.pinned ? -1 : 1) : Long.compare(b.lastSeq(), a.lastSeq());

    private final Map<String, Map<String, V2TIMConversation>> byUser = new HashMap<>();
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** A page of count conversations from the cursor nextSeq (0 first); hidden ones are left out. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        Map<String, V2TIMConversation> all = conversations();
        if (all == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>();
        for (V2TIMConversation c : all.values()) {
            if ((c.marks & V2TIM_CONVERSATION_MARK_TYPE_HIDE) == 0) {
                list.add(c);
            }
        }
        list.sort(ORDER);
        int from = (int) Math.min(Math.max(nextSeq, 0), list.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), list.size());
        V2TIMConversationResult result = new V2TIMConversationResult(new ArrayList<>(list.subList(from, to)), to, to == list.size());
        V2TIMManager.post(() -> callback.onSuccess(result));
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        Map<String, V2TIMConversation> all = conversations();
        if (all == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        long total = 0;
        for (V2TIMConversation c : all.values()) {
            total += c.unreadCount;
        }
        long count = total;
        V2TIMManager.post(() -> callback.onSuccess(count));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMConversation c = find(conversationID, callback);
        if (c != null) {
            c.pinned = isPinned;
            notifyChanged(Collections.singletonList(c));
            V2TIMManager.post(callback::onSuccess);
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (find(conversationID, callback) != null) {
            conversations().remove(conversationID);
            List<String> ids = Collections.singletonList(conversationID);
            V2TIMManager.post(() -> {
                for (V2TIMConversationListener l : listeners) {
                    l.onConversationDeleted(ids);
                }
                callback.onSuccess();
            });
        }
    }

    /** Sets or clears one of the MARK_TYPE values on each conversation found. */
    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark, V2TIMCallback callback) {
        Map<String, V2TIMConversation> all = conversations();
        if (all == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> changed = new ArrayList<>();
        // An ID with no conversation is skipped and the callback still gets onSuccess. The IM
        // SDK's markConversation instead reports a result for each ID through a value callback.
        for (String id : conversationIDList) {
            V2TIMConversation c = all.get(id);
            if (c != null) {
                c.marks = enableMark ? c.marks | markType : c.marks & ~markType;
                changed.add(c);
            }
        }
        notifyChanged(changed);
        V2TIMManager.post(callback::onSuccess);
    }

    // ---- for the other managers of the stand-in

    /** The logged-in user's conversations by ID, or null when nobody is logged in. */
    Map<String, V2TIMConversation> conversations() {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return null;
        }
        return byUser.computeIfAbsent(manager.getLoginUser(), u -> new HashMap<>());
    }

    /** The conversation, or null after telling the callback why there is none. */
    V2TIMConversation find(String conversationID, V2TIMCallback callback) {
        Map<String, V2TIMConversation> all = conversations();
        V2TIMConversation c = all == null ? null : all.get(conversationID);
        if (all == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (c == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "conversation not found: " + conversationID);
        }
        return c;
    }

    /** A new message joins its conversation: it becomes the last one, counts as unread, unhides it. */
    void receive(V2TIMMessage msg, boolean fold) {
        Map<String, V2TIMConversation> all = conversations();
        V2TIMConversation c = all.get(msg.getConversationID());
        boolean isNew = c == null;
        if (isNew) {
            c = new V2TIMConversation(msg);
            c.showName = msg.getGroupID();
            all.put(c.conversationID, c);
        }
        if (msg.getGroupID() == null) {
            // A one-to-one conversation shows the peer's profile: nickname, else user ID.
            c.showName = msg.getNickName().isEmpty() ? msg.getSender() : msg.getNickName();
            c.faceUrl = msg.getFaceUrl();
        }
        c.messages.add(msg);
        if (!msg.isSelf()) {
            c.unreadCount++;
        }
        c.marks &= ~V2TIM_CONVERSATION_MARK_TYPE_HIDE;
        if (fold) {
            c.marks |= V2TIM_CONVERSATION_MARK_TYPE_FOLD;
        }
        List<V2TIMConversation> list = Collections.singletonList(c);
        V2TIMManager.post(() -> {
            for (V2TIMConversationListener l : listeners) {
                if (isNew) {
                    l.onNewConversation(list);
                } else {
                    l.onConversationChanged(list);
                }
            }
        });
    }

    void notifyChanged(List<V2TIMConversation> changed) {
        if (changed.isEmpty()) {
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>(changed);
        V2TIMManager.post(() -> {
            for (V2TIMConversationListener l : listeners) {
                l.onConversationChanged(list);
            }
        });
    }

    void syncFinished() {
        V2TIMManager.post(() -> {
            for (V2TIMConversationListener l : listeners) {
                l.onSyncServerFinish();
            }
        });
    }
}
