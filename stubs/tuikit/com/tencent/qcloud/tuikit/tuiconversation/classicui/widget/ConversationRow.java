// Part of the TUIConversation stand-in: the look of one conversation row (avatar, title, last
// message, time, unread badge); the list's rows and the project's list header use it.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class ConversationRow extends LinearLayout {
    final ImageView icon;
    final TextView title;
    final TextView message;
    final TextView time;
    final TextView unread;

    public ConversationRow(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dip2px(12);
        setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        icon.setBackgroundColor(Color.rgb(0x99, 0xBB, 0xDD));
        int size = ScreenUtil.dip2px(44);
        addView(icon, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        message = new TextView(context);
        message.setTextColor(Color.GRAY);
        message.setSingleLine(true);
        texts.addView(title);
        texts.addView(message);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(VERTICAL);
        side.setGravity(Gravity.END);
        time = new TextView(context);
        time.setTextColor(Color.GRAY);
        unread = new TextView(context);
        unread.setTextColor(Color.WHITE);
        unread.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        unread.setPadding(padding / 2, 0, padding / 2, 0);
        side.addView(time);
        side.addView(unread);
        addView(side);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
