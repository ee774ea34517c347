/*
 * Shows a full-width banner pinned to the top of the screen, with the sender name, the message
 * text and a circle-cropped avatar loaded through Glide. The content view is inflated in the
 * constructor so that setData can fill it before the dialog is first created; onCreate then
 * attaches it and configures the window. setData stores the memberId and title that the click
 * handler later passes to the NotificationClickListener. show and dismiss keep the isShowed flag
 * in step, so repeated setData calls refresh the content without showing the dialog twice.
 */
package com.zalrafen.zalrafen.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.interfaces.NotificationClickListener;

/**
 * 新系统消息弹窗
 */
public class NotificationDialog extends Dialog {

    private View view;
    private View notificationView;
    private NotificationClickListener mNotificationListener;
    private Context context;
    private float mStartY = 0;
    private int mHeight = 0;


    //发件者
    private TextView userNameText;

    //信息
    private TextView desText;

    //会员头像
    private ImageView iconImage;

    //聊天对象ID
    private String memberId;

    //发送消息者
    private String title;

    //发送消息内容

    private String des;
    private String url;

    /**
     * True between show and dismiss; show checks it to avoid showing the dialog again.
     */
    private boolean isShowed;

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public NotificationDialog(Context context) {
        super(context, R.style.dialog_notifacation_top);
        this.context = context;

        initView();
    }

    public void setNotificationListener(NotificationClickListener notificationListener){
        mNotificationListener = notificationListener;
    }

    private void initView() {
        // Inflated with no parent so that onCreate can set it as the content view; the child views
        // exist before onCreate runs.
        view = LayoutInflater.from(context).inflate(R.layout.notification_layout, null);
        notificationView = view.findViewById(R.id.notification_view);

        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is forwarded, and the banner closed, only when a listener is set and
                // memberId is non-empty; otherwise the tap does nothing.
                if (mNotificationListener != null && !TextUtils.isEmpty(memberId)) {
                    mNotificationListener.onClick(memberId, title);
                    dismiss();
                }
            }
        });
        userNameText = view.findViewById(R.id.notification_user);
        desText = view.findViewById(R.id.notification_des);
        iconImage = view.findViewById(R.id.notification_image);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        //宽度铺满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces all existing window flags with only FLAG_NOT_FOCUSABLE, so the
        // screen underneath keeps input focus while the banner is shown.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.dialog_animation);
        setCanceledOnTouchOutside(false);


    }

    /**
     * Fills the views, records the ids needed for the click, and shows the banner. If it is called
     * again while the banner is visible, the text and avatar update and show does nothing because
     * isShowed is already true.
     */
    public void setData(String avatarUrl, String title, String des, String memberId) {

        userNameText.setText(title);
        desText.setText(des);
        this.title = title;
        this.memberId = memberId;
        RoundedCorners roundedCorners = new RoundedCorners(40);
        RequestOptions options = new RequestOptions().circleCrop();

        Glide.with(context).load(avatarUrl).apply(options).into(iconImage);
        show();
    }

    public void resetNotification(String avatarUrl, String title, String des){
        // Keeps the memberId stored by the previous setData, so a tap still opens the same
        // conversation.
        setData(avatarUrl,title,des,memberId);
    }

    @Override
    public void show() {

        // Checks the flag so that a visible banner is not shown again.
        if (!isShowed()) {
            super.show();
            setShowed(true);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is cleared after closing, so the next setData shows the banner again.
        setShowed(false);
    }
}
