// Stand-in for TUIChat's classic MessageContentHolder: a message row with the sender's avatar on
// the left (others) or right (self) and a bubble that holds the message's own layout. The
// project's customisation: memberInfo, the logged-in member's info (JSON text with member_id) that
// the list hands every row.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public abstract class MessageContentHolder extends MessageBaseHolder {
    private static final String TAG_LEFT_ICON = "left_user_icon";
    private static final String TAG_RIGHT_ICON = "right_user_icon";
    private static final String TAG_CONTENT = "msg_content_fl";

    protected ImageView leftUserIcon;
    protected ImageView rightUserIcon;
    protected FrameLayout msgContentFrame;
    public Object memberInfo;

    public MessageContentHolder(View itemView) {
        super(itemView);
        leftUserIcon = itemView.findViewWithTag(TAG_LEFT_ICON);
        rightUserIcon = itemView.findViewWithTag(TAG_RIGHT_ICON);
        msgContentFrame = itemView.findViewWithTag(TAG_CONTENT);
        if (getVariableLayout() != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame);
        }
    }

    /** The layout put into the bubble, 0 for none. */
    public abstract int getVariableLayout();

    public abstract void layoutVariableViews(TUIMessageBean msg, int position);

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        boolean self = msg.isSelf();
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        msgArea.setGravity(self ? Gravity.END : Gravity.START);
        layoutVariableViews(msg, position);
    }

    /** The row every content holder is made on. */
    public static View createItemView(Context context) {
        // The row is built in code and its parts are found by tag, whereas the library inflates
        // its row from a layout resource.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = ScreenUtil.dip2px(8);
        row.setPadding(padding, padding, padding, padding);
        LinearLayout area = new LinearLayout(context);
        area.setOrientation(LinearLayout.VERTICAL);
        area.setTag(TAG_MSG_AREA);
        FrameLayout content = new FrameLayout(context);
        content.setTag(TAG_CONTENT);
        area.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(avatar(context, TAG_LEFT_ICON, Color.rgb(0x99, 0xBB, 0xDD)));
        row.addView(area, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(avatar(context, TAG_RIGHT_ICON, Color.rgb(0x99, 0xDD, 0xAA)));
        return row;
    }

    /**
     * A plain coloured square: this stub loads no face image, unlike the library's rows, which
     * show the sender's avatar.
     */
    private static ImageView avatar(Context context, String tag, int color) {
        ImageView icon = new ImageView(context);
        icon.setTag(tag);
        icon.setBackgroundColor(color);
        int size = ScreenUtil.dip2px(40);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return icon;
    }
}
