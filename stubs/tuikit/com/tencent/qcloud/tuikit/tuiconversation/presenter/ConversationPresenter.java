// Stand-in for TUIConversation's ConversationPresenter: loads the conversation list from the IM
// stand-in, keeps it up to date through a conversation listener, and does the list's actions
// (hide, mark read or unread, delete, and the folded item's read and hide state).
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationPresenter {
    /** Every conversation on its own row. */
    public static final int SHOW_TYPE_CONVERSATION_LIST = 0;
    /** The folded conversations as one folded item among the others. */
    public static final int SHOW_TYPE_CONVERSATION_LIST_WITH_FOLD = 1;
    /** Only the folded conversations. */
    public static final int SHOW_TYPE_FOLDED_LIST = 2;

    /** The folded item's state, shared by every list: hidden or read up to a message sequence. */
    private static long foldHiddenUpTo = -1;
    private static long foldReadUpTo = -1;

    private static final V2TIMCallback IGNORED = new V2TIMCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String desc) {
        }
    };

    private int showType = SHOW_TYPE_CONVERSATION_LIST;
    private ConversationListAdapter adapter;
    private V2TIMConversationListener conversationListener;
    private long latestFoldedSeq;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Reloads the list whenever the IM stand-in reports new, changed or deleted conversations. */
    public void setConversationListener() {
        conversationListener = new V2TIMConversationListener() {
            @Override
            public void onSyncServerFinish() {
                loadConversation(Collections.emptyList());
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                loadConversation(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                loadConversation(conversationList);
            }

            @Override
            public void onConversationDeleted(List<String> conversationIDList) {
                loadConversation(Collections.emptyList());
            }
        };
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
    }

    public void destroy() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
    }

    public void loadConversation() {
        loadConversation(Collections.emptyList());
    }

    private void loadConversation(List<V2TIMConversation> changed) {
        V2TIMManager.getConversationManager().getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<ConversationInfo> changedInfos = new ArrayList<>();
                for (V2TIMConversation c : changed) {
                    changedInfos.add(new ConversationInfo(c));
                }
                if (adapter != null) {
                    adapter.onDataSourceChanged(build(result.getConversationList()), changedInfos);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (adapter != null) {
                    adapter.onDataSourceChanged(new ArrayList<>(), new ArrayList<>());
                }
            }
        });
    }

    private List<ConversationInfo> build(List<V2TIMConversation> conversations) {
        List<ConversationInfo> rows = new ArrayList<>();
        List<ConversationInfo> folded = new ArrayList<>();
        for (V2TIMConversation c : conversations) {
            ConversationInfo info = new ConversationInfo(c);
            if (!info.isMarkFold()) {
                if (showType != SHOW_TYPE_FOLDED_LIST) {
                    rows.add(info);
                }
            } else if (showType == SHOW_TYPE_CONVERSATION_LIST_WITH_FOLD) {
                folded.add(info);
            } else {
                rows.add(info);
            }
        }
        latestFoldedSeq = 0;
        for (ConversationInfo info : folded) {
            latestFoldedSeq = Math.max(latestFoldedSeq, info.getLastMessage() == null ? 0 : info.getLastMessage().getSeq());
        }
        if (folded.isEmpty() || latestFoldedSeq <= foldHiddenUpTo) {
            return rows;
        }
        ConversationInfo item = ConversationInfo.foldedItem(folded, latestFoldedSeq > foldReadUpTo);
        // The folded item sits after the pinned rows, by the time of its latest message.
        int at = 0;
        while (at < rows.size() && (rows.get(at).isTop() || rows.get(at).getLastMessageTime() > item.getLastMessageTime())) {
            at++;
        }
        rows.add(at, item);
        return rows;
    }

    /** The folded item shows no unread count until a folded conversation gets a new message. */
    public void clearFoldUnread() {
        foldReadUpTo = latestFoldedSeq;
        loadConversation();
    }

    /** Hides the folded item until a folded conversation gets a new message, or shows it again. */
    public void hideFoldedItem(boolean hide) {
        foldHiddenUpTo = hide ? latestFoldedSeq : -1;
        loadConversation();
    }

    /** Hidden until it gets a new message. */
    public void markConversationHidden(ConversationInfo info) {
        V2TIMManager.getConversationManager().markConversation(Collections.singletonList(info.getConversationId()),
                V2TIMConversationManager.V2TIM_CONVERSATION_MARK_TYPE_HIDE, true, IGNORED);
    }

    /** Marked unread; or read: the mark is cleared and its messages are marked read. */
    public void markConversationUnread(ConversationInfo info, boolean markUnread) {
        V2TIMManager.getConversationManager().markConversation(Collections.singletonList(info.getConversationId()),
                V2TIMConversationManager.V2TIM_CONVERSATION_MARK_TYPE_UNREAD, markUnread, IGNORED);
        if (!markUnread && info.isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(info.getId(), IGNORED);
        } else if (!markUnread) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(info.getId(), IGNORED);
        }
    }

    public void deleteConversation(ConversationInfo info) {
        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), IGNORED);
    }
}
