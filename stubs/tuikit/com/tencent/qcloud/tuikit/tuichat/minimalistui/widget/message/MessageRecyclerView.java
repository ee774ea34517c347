// Stand-in for TUIChat's MessageRecyclerView: the list of a chat's messages, oldest first. The
// project's customisation: its custom messages are drawn by CustomZalraFenMessageHolder, and each
// row gets the logged-in member's info (memberInfo).
package com.tencent.qcloud.tuikit.tuichat.minimalistui.widget.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomZalraFenOrderMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TextMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.minimalistui.widget.message.viewholder.CustomZalraFenMessageHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageRecyclerView extends RecyclerView {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_CUSTOM = 1;

    private final List<TUIMessageBean> messages = new ArrayList<>();
    /** The chat page handles no taps of its own: the app's callbacks aren't in this tree. */
    private final OnItemClickListener onItemClickListener = new OnItemClickListener() {
    };
    private Object memberInfo;

    public MessageRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageAdapter());
    }

    public void setMessages(List<TUIMessageBean> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToEnd();
    }

    public void addMessage(TUIMessageBean message) {
        messages.add(message);
        getAdapter().notifyItemInserted(messages.size() - 1);
        scrollToEnd();
    }

    public void setMemberInfo(Object memberInfo) {
        this.memberInfo = memberInfo;
    }

    /** This list has no "jump to the new messages" bar, so it is never showing. */
    public boolean isDisplayJumpMessageLayout() {
        return false;
    }

    public void scrollToEnd() {
        if (!messages.isEmpty()) {
            scrollToPosition(messages.size() - 1);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageContentHolder> {

        @Override
        public int getItemViewType(int position) {
            // Only two row kinds: any message other than the app's custom card is drawn as plain
            // text, whereas the library has a holder for each kind, such as image, sound or file.
            return messages.get(position) instanceof CustomZalraFenOrderMessageBean ? TYPE_CUSTOM : TYPE_TEXT;
        }

        @NonNull
        @Override
        public MessageContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_CUSTOM
                    ? new CustomZalraFenMessageHolder(MessageContentHolder.createItemView(parent.getContext()))
                    : new TextMessageHolder(MessageContentHolder.createItemView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageContentHolder holder, int position) {
            holder.setOnItemClickListener(onItemClickListener);
            holder.memberInfo = memberInfo;
            holder.layoutViews(messages.get(position), position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
