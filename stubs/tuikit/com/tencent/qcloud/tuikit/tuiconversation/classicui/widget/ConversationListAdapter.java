// Stand-in for TUIConversation's classic ConversationListAdapter: shows the presenter's rows; a tap
// or long press goes to the adapter listener; a long-pressed row stays highlighted (isClick) until
// the one who opened its menu clears it.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.RowHolder> {
    private List<ConversationInfo> dataSource = new ArrayList<>();
    private OnConversationAdapterListener listener;
    private boolean click;
    private int currentPosition = -1;

    public void setOnConversationAdapterListener(OnConversationAdapterListener listener) {
        this.listener = listener;
    }

    /** New rows from the presenter; changed are the conversations that caused them, if any. */
    public void onDataSourceChanged(List<ConversationInfo> rows, List<ConversationInfo> changed) {
        dataSource = rows;
        notifyDataSetChanged();
        if (listener != null && !changed.isEmpty()) {
            listener.onConversationChanged(changed);
        }
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(new ConversationRow(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        ConversationInfo info = dataSource.get(position);
        ConversationRow row = holder.row;
        row.title.setText(info.getTitle());
        row.message.setText(ChatMessageParser.getDisplayString(info.getLastMessage()));
        row.time.setText(info.getLastMessageTime() == 0 ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(info.getLastMessageTime() * 1000)));
        String badge = info.getUnRead() > 0 ? String.valueOf(info.getUnRead()) : info.isMarkUnread() ? "●" : "";
        row.unread.setText(badge);
        row.unread.setVisibility(TextUtils.isEmpty(badge) ? View.GONE : View.VISIBLE);
        row.setBackgroundColor(click && position == currentPosition ? Color.LTGRAY
                : info.isTop() ? Color.rgb(0xF2, 0xF3, 0xF5) : Color.WHITE);
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), info);
            }
        });
        row.setOnLongClickListener(v -> {
            click = true;
            currentPosition = holder.getAdapterPosition();
            notifyItemChanged(currentPosition);
            if (listener != null) {
                listener.OnItemLongClick(v, info);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ConversationRow row;

        RowHolder(ConversationRow row) {
            super(row);
            this.row = row;
        }
    }
}
