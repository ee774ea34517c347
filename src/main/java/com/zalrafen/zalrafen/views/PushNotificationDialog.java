/*
 * Shows a banner pinned to the top of the screen for a pushed order, with the first item's
 * material, the order amount and that item's image, plus accept, view-details and close actions.
 * The content view is inflated in the constructor and attached in onCreate with a full-width,
 * non-focusable window at the top. setData rebinds the accept and detail handlers to the given
 * order each time, so the most recent call decides which order id reaches the
 * NotificationClickListener. show and dismiss keep isShowed in step, so a banner already on screen
 * is refreshed rather than shown again.
 */
package com.zalrafen.zalrafen.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.zalrafen.zalrafen.interfaces.NotificationClickListener;
import com.zalrafen.zalrafen.model.PushOrderInfo;

/**
 * 新订单推送弹窗
 */
public class PushNotificationDialog extends Dialog {

    private View view;
    private View notificationView;
    private NotificationClickListener mNotificationListener;
    private Context context;
    private float mStartY = 0;
    private int mHeight = 0;


    //商品材料
    private TextView goodsMaterialText;

    //订单金额
    private TextView orderAmountText;

    //商品图片
    private ImageView iconImage;

    private ImageView acceptImage;

    private ImageView closeImage;

    /**
     * Tapping this area asks the listener to open the order's details.
     */
    private View push_notifi_dialog_bottom_hint;

    /**
     * True between show and dismiss; show checks it to avoid showing the dialog twice.
     */
    private boolean isShowed;

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public PushNotificationDialog(Context context) {
        super(context, com.zalrafen.zalrafen.R.style.dialog_notifacation_top);
        this.context = context;

        initView();
    }

    public void setNotificationListener(NotificationClickListener notificationListener){
        mNotificationListener = notificationListener;
    }

    private void initView() {
        // Inflated with no parent so onCreate can attach it; the views exist for setData before
        // the dialog is created.
        view = LayoutInflater.from(context).inflate(com.zalrafen.zalrafen.R.layout.push_notification_layout, null);
        notificationView = view.findViewById(com.zalrafen.zalrafen.R.id.notification_view);
        push_notifi_dialog_bottom_hint = view.findViewById(com.zalrafen.zalrafen.R.id.push_notifi_dialog_bottom_hint);

        acceptImage = view.findViewById(com.zalrafen.zalrafen.R.id.order_accept);
        goodsMaterialText = view.findViewById(com.zalrafen.zalrafen.R.id.notification_goods_material);
        orderAmountText = view.findViewById(com.zalrafen.zalrafen.R.id.order_amount);
        iconImage = view.findViewById( com.zalrafen.zalrafen.R.id.notification_image);
        closeImage = view.findViewById(com.zalrafen.zalrafen.R.id.push_notifi_dialog_close);
        // Close only dismisses the banner; the listener is not told.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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
        // Replacing the flags with only FLAG_NOT_FOCUSABLE leaves input focus with the screen
        // underneath the banner.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);

        window.setWindowAnimations(com.zalrafen.zalrafen.R.style.dialog_animation);
        setCanceledOnTouchOutside(false);


    }

    /**
     * The order must have at least one goods entry and that entry at least one image, because the
     * first of each is read without a check.
     */
    public void setData(final PushOrderInfo pushOrderInfo) {

        goodsMaterialText.setText(pushOrderInfo.getOrder_goods().get(0).getGoods_material());
        orderAmountText.setText(pushOrderInfo.getOrder_amount());
        // Accepting passes the order id and a null second argument. Without a listener the tap
        // neither reports anything nor closes the banner.
        acceptImage.setOnClickListener(view -> {
            if (null != mNotificationListener) {
                mNotificationListener.onClick(pushOrderInfo.getOrder_id(), null);
                dismiss();
            }
        });
        // Same pattern as accept, but routed to lookDetail with only the order id.
        push_notifi_dialog_bottom_hint.setOnClickListener(view -> {
            if (null != mNotificationListener) {
                mNotificationListener.lookDetail(pushOrderInfo.getOrder_id());
                dismiss();
            }
        });
        RoundedCorners roundedCorners = new RoundedCorners(8);
        // Rounds the corners of the loaded image with a radius of 8 pixels.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);

        Glide.with(context).load(pushOrderInfo.getOrder_goods().get(0).getGoods_image()[0]).apply(options).into(iconImage);
        show();
    }


    @Override
    public void show() {

        // If a second order arrives while the banner is visible, setData updates the views and
        // handlers, and this check skips showing it again.
        if (!isShowed()) {
            super.show();
            setShowed(true);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the flag so that the next setData shows the banner again.
        setShowed(false);
    }
}
