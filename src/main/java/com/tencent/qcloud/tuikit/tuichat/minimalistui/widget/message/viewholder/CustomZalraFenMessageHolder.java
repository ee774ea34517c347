/*
 * Draws one chat bubble for a custom order-style message. It picks one of nine sub-layouts by the
 * message's type string and fills it from the fields of the cast message bean. layoutVariableViews
 * hides every sub-layout first. The switch then shows the one for the message type and binds its
 * text, Glide images and click or long-click listeners, which pass the view, the adapter position
 * and the message to the item click listener from the base holder. Two helpers support this:
 * getImageUrl keeps the first entry of a semicolon-separated URL list, and getLabelText builds a
 * small tag TextView for order labels. An exception thrown during binding is caught and logged, so
 * the bubble keeps whatever had been bound up to that point.
 */
package com.tencent.qcloud.tuikit.tuichat.minimalistui.widget.message.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomZalraFenOrderMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MicroGoodsBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TIMOrderModal;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.minimalistui.widget.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds into the variable part of the inherited holder: msgArea, leftUserIcon, rightUserIcon,
 * memberInfo and getOnItemClickListener are used here but come from the base holder chain, so
 * their state at bind time is set outside this class.
 */
public class CustomZalraFenMessageHolder extends com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.MessageContentHolder {
    /**
     * Keeps its own reference to the row view. All sub-layouts are looked up through it, and the
     * station-message layout listener uses it to find the parent list to scroll.
     */
    private View itemView;

    public CustomZalraFenMessageHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public int getVariableLayout() {
        // Every id looked up in layoutVariableViews must exist in this layout. A missing id makes
        // findViewById return null, and the first call on that view throws into the outer catch,
        // so the rest of the bubble is left unbound.
        return R.layout.message_adapter_zalrafen_custom_layout;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {

        // One try covers the whole bind. A ClassCastException from a message of another bean type,
        // a NullPointerException from a missing view or field, or a number parse failure ends here
        // with a log line instead of crashing the list.
        try {
            // The holder only works for this bean type. Its type string, nested beans (orderModal,
            // couponBean, saasGoodsBean, hcOrderModel, invoiceBean, microGoodsBean) and flat
            // string fields drive every branch below.
            CustomZalraFenOrderMessageBean customZalraFenOrderMessageBean = (CustomZalraFenOrderMessageBean) msg;

            // Uses the incoming-bubble background attribute for every message, whoever sent it.
            msgArea.setBackgroundResource(TUIThemeManager.getAttrResId(itemView.getContext(), R.attr.chat_bubble_other_bg));

            View orderRootView = itemView.findViewById(R.id.order_rootView);
            View systemRootView = itemView.findViewById(R.id.system_rootView);
            View flowerMallRootView = itemView.findViewById(R.id.flowerMall_rootView);
            View hcOrderView = itemView.findViewById(R.id.hc_order_view);
            View acceptOrderView = itemView.findViewById(R.id.accept_order_view);
            View customSaasGoodsMessageLayout = itemView.findViewById(R.id.custom_saass_goods_message_layout);
            View customSaasCoupongMessageLayout = itemView.findViewById(R.id.custom_saass_coupone_message_layout);
            View customInvoiceDataMessageLayout = itemView.findViewById(R.id.custom_invoice_data_message_layout);
            View customMicroGoodsDataMessageLayout = itemView.findViewById(R.id.custom_micro_goods_data_message_layout);
            // All nine sub-layouts are hidden before the switch because rows are recycled. Without
            // this, a row that last showed, say, a coupon would keep that coupon visible next to
            // the order drawn for the new message.
            systemRootView.setVisibility(View.GONE);
            flowerMallRootView.setVisibility(View.GONE);
            hcOrderView.setVisibility(View.GONE);
            acceptOrderView.setVisibility(View.GONE);
            customSaasCoupongMessageLayout.setVisibility(View.GONE);
            customSaasGoodsMessageLayout.setVisibility(View.GONE);
            orderRootView.setVisibility(View.GONE);
            customInvoiceDataMessageLayout.setVisibility(View.GONE);
            customMicroGoodsDataMessageLayout.setVisibility(View.GONE);

            // The switch on a String calls getType() and matches by equals. A null type throws
            // NullPointerException, which the outer catch logs, leaving every sub-layout hidden.
            // An unknown type goes to default and also shows nothing.
            switch (customZalraFenOrderMessageBean.getType()) {
                case "accept_order":
                    acceptOrderView.setVisibility(View.VISIBLE);
                    // When orderModal is null, none of the fields below are filled and only the
                    // click and long-click listeners after the inner block are bound.
                    TIMOrderModal orderModal = customZalraFenOrderMessageBean.orderModal;
                    if (orderModal != null) {
                        View orderAcceptrootView = acceptOrderView.findViewById(R.id.order_accept_root_view);

                        TextView orderAcceptTime = acceptOrderView.findViewById(R.id.order_accept_time);
                        // Prepending "" turns the value into a String for setText. A null field
                        // therefore shows as the literal text null rather than an empty line; the
                        // same pattern is used for the address, area and order-type texts below.
                        orderAcceptTime.setText("" + orderModal.delivery_date_str);

                        View orderAcceptAddressView = acceptOrderView.findViewById(R.id.order_accept_address_view);
                        View orderAcceptDistanceView = acceptOrderView.findViewById(R.id.order_accept_distance_view);
                        TextView orderAcceptAddress = acceptOrderView.findViewById(R.id.order_accept_address_detail);
                        TextView orderAcceptAreaAddress = acceptOrderView.findViewById(R.id.order_accept_address);
                        TextView orderAcceptDistance = acceptOrderView.findViewById(R.id.order_accept_distance);
                        TextView msgTitle = acceptOrderView.findViewById(R.id.msg_title);

                        orderAcceptAddress.setText("" + customZalraFenOrderMessageBean.getReceive_address());
                        orderAcceptAreaAddress.setText("" + customZalraFenOrderMessageBean.getArea_info());
                        // The distance row is shown only when distance_text has content. Otherwise
                        // the whole row is collapsed, not just its text cleared.
                        if (!TextUtils.isEmpty(orderModal.distance_text)) {
                            orderAcceptDistanceView.setVisibility(View.VISIBLE);
                            orderAcceptDistance.setText("" + orderModal.distance_text);
                        } else {
                            orderAcceptDistanceView.setVisibility(View.GONE);
                        }

                        ImageView orderAcceptImage = acceptOrderView.findViewById(R.id.order_accept_image);

                        // The thumbnail is requested only for a non-empty URL. With an empty one
                        // no request is made, and the ImageView keeps whatever it last displayed.
                        if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getGoogs_thumb())) {
                            // RoundedCorners takes a corner radius in pixels, so the rounding
                            // looks smaller on denser screens. The same radius of 10 is used for
                            // every rounded image in this holder.
                            RequestOptions options = new RequestOptions().transform(new RoundedCorners(10));
                            Glide.with(TUIChatService.getAppContext()).load(customZalraFenOrderMessageBean.getGoogs_thumb()).apply(options).into(orderAcceptImage);
                        }

                        TextView orderAcceptGoodsCount = acceptOrderView.findViewById(R.id.order_accept_order_number);
                        TextView orderAcceptPrice = acceptOrderView.findViewById(R.id.order_accept_price);
                        TextView orderType = acceptOrderView.findViewById(R.id.order_accept_order_type);
                        TextView orderAcceptTitle = acceptOrderView.findViewById(R.id.order_accept_title);
                        TextView userGoodsNumber = acceptOrderView.findViewById(R.id.order_accept_goods_number);

                        // If anything in this inner block throws, the handler logs and returns
                        // from layoutVariableViews entirely. The accept-order click and long-click
                        // listeners further down are then not bound for this bind pass.
                        try {
                            StringBuilder goodsCountBuilder = new StringBuilder();
                            // The count text is the quantity followed by a fixed goods-count
                            // suffix. For example, a quantity of 3 becomes 3 followed by that
                            // suffix.
                            orderAcceptGoodsCount.setText(goodsCountBuilder.append(orderModal.quantity).append("件商品").toString());
                            orderAcceptPrice.setText("\u00A5" + orderModal.order_amount);
                            orderType.setText("" + orderModal.sources_text);
                            orderAcceptTitle.setText("" + customZalraFenOrderMessageBean.getGoods_material());
                            // Calls isEmpty on goods_info directly, so a null list throws and
                            // takes the inner catch's early return. Only the first item's quantity
                            // is shown, for example x2; with an empty list the previous text
                            // stays.
                            if (!orderModal.goods_info.isEmpty()) {
                                userGoodsNumber.setText("x" + orderModal.goods_info.get(0).quantity);
                            }
                            // The title line collapses when the message title is empty, so no
                            // blank gap is left above the card.
                            if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getMsgTitle())) {
                                msgTitle.setVisibility(View.GONE);
                            } else {
                                msgTitle.setVisibility(View.VISIBLE);
                                msgTitle.setText(customZalraFenOrderMessageBean.getMsgTitle());
                            }

                            View oreraView = acceptOrderView.findViewById(R.id.order_accept_opera_view);
                            TextView orderAcceptButton = acceptOrderView.findViewById(R.id.order_accept_button);
                            View bottomView = acceptOrderView.findViewById(R.id.order_accept_bottom_view);
                            View noAcceptView = acceptOrderView.findViewById(R.id.order_accept_no_accept);
                            View lowPriceFlowerView = acceptOrderView.findViewById(R.id.order_accept_time_low);
                            View changeFlowerView = acceptOrderView.findViewById(R.id.order_accept_changer_flower);
                            // The three reject-style buttons all call onMessageNoAcceptOrder with
                            // the same position and message. Only the reason constant differs,
                            // which lets the listener tell which button was pressed.
                            noAcceptView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getOnItemClickListener().onMessageNoAcceptOrder(view, position, msg, CustomZalraFenOrderMessageBean.NO_ACCEPT_ORDER);
                                }
                            });

                            lowPriceFlowerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getOnItemClickListener().onMessageNoAcceptOrder(view, position, msg, CustomZalraFenOrderMessageBean.NO_ACCEPT_ORDER_BY_TIME);
                                }
                            });
                            changeFlowerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getOnItemClickListener().onMessageNoAcceptOrder(view, position, msg, CustomZalraFenOrderMessageBean.NO_ACCEPT_ORDER_BY_FLOWER);
                                }
                            });

                            View replyView = acceptOrderView.findViewById(R.id.order_reply_view);
                            TextView replyText = acceptOrderView.findViewById(R.id.order_reply_text);

                            LinearLayout labelLayout = acceptOrderView.findViewById(R.id.order_accept_label_view);
                            // Labels are built fresh on every bind. Clearing first stops tags from
                            // a previous message, or from an earlier bind of this one, from piling
                            // up in the recycled row.
                            labelLayout.removeAllViews();

                            // One tag view is added per label string, in list order. Calling
                            // isEmpty on a null label list throws and takes the inner catch's
                            // early return.
                            if (!orderModal.label.isEmpty()) {
                                for (int i = 0; i < orderModal.label.size(); i++) {
                                    View labelTextView = getLabelText(labelLayout.getContext(), orderModal.label.get(i));
                                    labelLayout.addView(labelTextView);
                                }
                            }

                            // An empty refuse_reason means the order is still open: address,
                            // operation and bottom areas are shown with the normal background. Any
                            // reason text switches to the reply view with the alternate background
                            // and hides those areas, so the two states never show together.
                            if (TextUtils.isEmpty(orderModal.refuse_reason)) {
                                orderAcceptAddressView.setVisibility(View.VISIBLE);
                                oreraView.setVisibility(View.VISIBLE);
                                bottomView.setVisibility(View.VISIBLE);
                                replyView.setVisibility(View.GONE);
                                orderAcceptrootView.setBackgroundResource(R.drawable.accept_order_item_bg);
                            } else {
                                orderAcceptAddressView.setVisibility(View.GONE);
                                oreraView.setVisibility(View.GONE);
                                bottomView.setVisibility(View.GONE);
                                replyView.setVisibility(View.VISIBLE);
                                orderAcceptrootView.setBackgroundResource(R.drawable.accept_order_item_bg_type1);
                                replyText.setText("" + orderModal.refuse_reason);
                            }

                        } catch (Exception e) {
                            Log.i("1111", e.getMessage());
                            return;
                        }
                    }
                    // These listeners are bound whether or not orderModal was null. They are
                    // skipped only when the inner block returned early. The long-click handler
                    // returns true, so a long press is consumed and does not also fire the click.
                    try {
                        acceptOrderView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getOnItemClickListener().onMessageClick(view, position, msg);
                            }
                        });

                        acceptOrderView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                getOnItemClickListener().onMessageLongClick(view, position, msg);
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        Log.i("1111", e.getMessage());
                    }
                    break;
                // Coupon fields and listeners are bound only when couponBean is present. With a
                // null bean the layout is still shown, with whatever text and listeners the
                // recycled views already had.
                case "saas_coupon":
                    customSaasCoupongMessageLayout.setVisibility(View.VISIBLE);
                    TextView saasCouponMoney = customSaasCoupongMessageLayout.findViewById(R.id.saas_coupon_price);
                    TextView saasCouponMoneyType = customSaasCoupongMessageLayout.findViewById(R.id.saas_coupon_price_text);
                    TextView saasCouponMoneyDesc = customSaasCoupongMessageLayout.findViewById(R.id.saas_coupon_desc);
                    TextView saasCouponMoneyTime = customSaasCoupongMessageLayout.findViewById(R.id.saas_coupon_time);
                    TextView saasCouponMoneyLook = customSaasCoupongMessageLayout.findViewById(R.id.saas_coupon_look);

                    if (customZalraFenOrderMessageBean.couponBean != null) {
                        saasCouponMoney.setText(customZalraFenOrderMessageBean.couponBean.getCoupon_price());
                        saasCouponMoneyType.setText(customZalraFenOrderMessageBean.couponBean.getUse_price_text2());
                        saasCouponMoneyDesc.setText(customZalraFenOrderMessageBean.couponBean.getUse_price_text());
                        saasCouponMoneyTime.setText(customZalraFenOrderMessageBean.couponBean.getEnd_time());
                        // Only the look button opens the message; a tap on the coupon body does
                        // nothing here, while a long press anywhere on the layout goes to
                        // onMessageLongClick.
                        saasCouponMoneyLook.setOnClickListener(v -> {
                            getOnItemClickListener().onMessageClick(v, position, msg);
                        });
                        customSaasCoupongMessageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                getOnItemClickListener().onMessageLongClick(view, position, msg);
                                return true;
                            }
                        });
                    }
                    break;
                case "saas_goods":
                    customSaasGoodsMessageLayout.setVisibility(View.VISIBLE);

                    // The source row is collapsed when there is no source text, so the card starts
                    // directly with the image and title.
                    View goodsFromView = customSaasGoodsMessageLayout.findViewById(R.id.saas_goods_from_view);
                    TextView saasGoodsFrom = customSaasGoodsMessageLayout.findViewById(R.id.saas_goods_from_text);

                    ImageView saasGoodsImage = customSaasGoodsMessageLayout.findViewById(R.id.saas_goods_img);
                    TextView saasGoodsText = customSaasGoodsMessageLayout.findViewById(R.id.saas_goods_text);
                    TextView saasGoodsPrice = customSaasGoodsMessageLayout.findViewById(R.id.saas_goods_price);

                    if (customZalraFenOrderMessageBean.saasGoodsBean != null) {
                        if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.saasGoodsBean.getSourceText())) {
                            goodsFromView.setVisibility(View.VISIBLE);
                            saasGoodsFrom.setText(customZalraFenOrderMessageBean.saasGoodsBean.getSourceText());
                        } else {
                            goodsFromView.setVisibility(View.GONE);
                        }

                        // Image source priority: micro_goods_image_url first, then
                        // micro_goods_image, which also gets an error placeholder. Both pass
                        // through getImageUrl, so for "a.jpg;b.jpg" only a.jpg is loaded.
                        if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_image_url())) {
                            RequestOptions options = new RequestOptions().transform(new RoundedCorners(10));
                            Glide.with(TUIChatService.getAppContext()).load(getImageUrl(customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_image_url())).apply(options).into(saasGoodsImage);
                        } else if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_image())) {
                            RequestOptions options = new RequestOptions().transform(new RoundedCorners(10));
                            Glide.with(TUIChatService.getAppContext())
                                    .load(getImageUrl(customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_image()))
                                    .apply(options)
                                    .error(R.drawable.chat_file_type_icon_image)
                                    .into(saasGoodsImage);
                        }

                        // The description is written only when both name and detail are present.
                        // It is shown as the name in corner brackets followed by the detail, for
                        // example name Rose and detail 11 stems gives 【Rose】11 stems.
                        if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_name()) && !TextUtils.isEmpty(customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_detail())) {
                            saasGoodsText.setText("【" + customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_name() + "】" + customZalraFenOrderMessageBean.saasGoodsBean.getMicro_goods_detail());
                        }

                        // The price is copied as given, with no currency sign or formatting, and
                        // is skipped when empty.
                        if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.saasGoodsBean.getGoods_price())) {
                            saasGoodsPrice.setText(customZalraFenOrderMessageBean.saasGoodsBean.getGoods_price());
                        }

                        // Tap and long press both act on the whole goods card here, unlike the
                        // coupon case, which only listens on its look button for taps.
                        customSaasGoodsMessageLayout.setOnClickListener(v -> {
                            getOnItemClickListener().onMessageClick(v, position, msg);
                        });
                        customSaasGoodsMessageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                getOnItemClickListener().onMessageLongClick(view, position, msg);
                                return true;
                            }
                        });
                    }
                    break;
                // The braces give this case its own scope, so locals such as msgTitle and options
                // cannot clash with names declared in later cases.
                case "order": {
                    orderRootView.setVisibility(View.VISIBLE);
                    // These ids are looked up from the whole row view rather than from
                    // orderRootView, so each id is resolved to the first match in the full item
                    // tree.
                    TextView noticeMessage = itemView.findViewById(R.id.notice_message);
                    TextView msgTitle = itemView.findViewById(R.id.msg_title);
                    TextView deliveryDateView = itemView.findViewById(R.id.delivery_date);
                    TextView deliveryTimeView = itemView.findViewById(R.id.delivery_time);
                    ImageView googsThumb = itemView.findViewById(R.id.goods_thumb);
                    TextView goodsMaterial = itemView.findViewById(R.id.goods_material);
                    TextView quantiyty = itemView.findViewById(R.id.quantity);
                    TextView paymentAmount = itemView.findViewById(R.id.payment_amount);

                    LinearLayout areaLayout = itemView.findViewById(R.id.area_view);
                    TextView areaAddress = itemView.findViewById(R.id.area_address);

                    // Notice and title lines collapse when empty, so the card grows only for the
                    // lines that have text.
                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getNotice_message())) {
                        noticeMessage.setVisibility(View.GONE);
                    } else {
                        noticeMessage.setVisibility(View.VISIBLE);
                        noticeMessage.setText(customZalraFenOrderMessageBean.getNotice_message());
                    }
                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getMsgTitle())) {
                        msgTitle.setVisibility(View.GONE);
                    } else {
                        msgTitle.setVisibility(View.VISIBLE);
                        msgTitle.setText(customZalraFenOrderMessageBean.getMsgTitle());
                    }
                    // Delivery text is chosen in this order. A non-empty delivery_date_str is
                    // shown as is in the time view. Otherwise a delivery_date containing a dash is
                    // taken as already formatted. Any other delivery_date is treated as a
                    // timestamp for TimeUtil.stampToDate, with delivery_time formatted by
                    // getRealTime. When both fields are empty neither view is touched.
                    if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getDelivery_date_str())) {
                        deliveryDateView.setVisibility(View.GONE);
                        deliveryTimeView.setText(customZalraFenOrderMessageBean.getDelivery_date_str());
                    } else if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getDelivery_date())) {
                        if (customZalraFenOrderMessageBean.getDelivery_date().contains("-")) {
                            deliveryDateView.setVisibility(View.GONE);
                            deliveryTimeView.setText(customZalraFenOrderMessageBean.getDelivery_date());
                        } else {
                            deliveryDateView.setVisibility(View.VISIBLE);
                            deliveryDateView.setText(TimeUtil.stampToDate(customZalraFenOrderMessageBean.getDelivery_date()));
                            deliveryTimeView.setText(TimeUtil.getRealTime(customZalraFenOrderMessageBean.getDelivery_time()));
                        }
                    }

                    // The area row is shown only when area_info is present. Its text is area_info
                    // followed directly by receive_address with no separator, for example district
                    // A and street B gives district Astreet B.
                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getArea_info())) {
                        areaLayout.setVisibility(View.GONE);
                    } else {
                        areaAddress.setText(customZalraFenOrderMessageBean.getArea_info() + customZalraFenOrderMessageBean.getReceive_address());
                        areaLayout.setVisibility(View.VISIBLE);
                    }

                    goodsMaterial.setText(customZalraFenOrderMessageBean.getGoods_material());
                    // The quantity is wrapped in fixed prefix and suffix characters, for example 2
                    // becomes 共2件. A null quantity shows as null between them.
                    quantiyty.setText("共" + customZalraFenOrderMessageBean.getQuantity() + "件");

                    // Made visible first so a row hidden by an earlier bind can reappear.
                    // payment_amount wins over the order amount. For example, an empty payment
                    // amount and an order amount of 120 gives ¥120, and both empty hides the view.
                    paymentAmount.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getOrader_amount()) && TextUtils.isEmpty(customZalraFenOrderMessageBean.getPayment_amount())) {
                        paymentAmount.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getPayment_amount())) {
                        paymentAmount.setText("¥" + customZalraFenOrderMessageBean.getPayment_amount());
                    } else if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getOrader_amount())) {
                        paymentAmount.setText("¥" + customZalraFenOrderMessageBean.getOrader_amount());
                    }

                    // The thumbnail is loaded even when the URL is empty, leaving the null or
                    // empty-model handling to Glide.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
                    Glide.with(TUIChatService.getAppContext()).load(customZalraFenOrderMessageBean.getGoogs_thumb()).apply(options).into(googsThumb);

                    orderRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getOnItemClickListener().onMessageClick(view, position, msg);
                        }
                    });

                    orderRootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            getOnItemClickListener().onMessageLongClick(view, position, msg);
                            return true;
                        }
                    });
                    break;
                }
                // Station messages hide both avatars, and the card takes the whole row.
                case "station_message":
                    systemRootView.setVisibility(View.VISIBLE);
                    leftUserIcon.setVisibility(View.GONE);
                    rightUserIcon.setVisibility(View.GONE);

                    ImageView imMsgImage = itemView.findViewById(R.id.im_message_image);
                    TextView tv_title = itemView.findViewById(R.id.tv_title);
                    TextView tv_content = itemView.findViewById(R.id.tv_content);
                    ImageView iv_state = itemView.findViewById(R.id.iv_state);

                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getMessage_image())) {
                        imMsgImage.setVisibility(View.GONE);
                    } else {
                        imMsgImage.setVisibility(View.VISIBLE);
                        // The image's width is unknown until it has been laid out, so the height
                        // is set in the first global layout pass. The listener removes itself at
                        // once so it runs only once per bind, even though later layouts fire
                        // again.
                        imMsgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                imMsgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int measuredWidth = imMsgImage.getWidth();
                                // The height follows a 345:125 ratio of the measured width. For
                                // example, a width of 690 gives 690 × 125 / 345 = 250. A width of
                                // 0 gives a height of 0.
                                int height = (int) (measuredWidth * 125.0 / 345.0);

                                ViewGroup.LayoutParams layoutParams = imMsgImage.getLayoutParams();
                                layoutParams.height = height;
                                imMsgImage.setLayoutParams(layoutParams);

                                imMsgImage.requestLayout();

                                // The image is decoded at exactly the computed box size, so the
                                // bitmap matches the view and is not scaled again.
                                Glide.with(TUIChatService.getAppContext()).load(customZalraFenOrderMessageBean.getMessage_image()).override(measuredWidth, height)
                                .into(imMsgImage);

                                // 视图高度改变后滚动到底部
                                ViewParent messageRecyclerView = itemView.getParent();
                                // The row grew after the list had settled, so the list is scrolled
                                // to the bottom to keep the newest message visible. A
                                // MessageRecyclerView scrolls only when its jump-to-message layout
                                // is not showing, so a user reading older messages is not pulled
                                // down. Any other RecyclerView parent always scrolls.
                                if (messageRecyclerView instanceof MessageRecyclerView) {
                                    MessageRecyclerView recyclerView = (MessageRecyclerView) messageRecyclerView;
                                    // 检查是否有跳转消息布局显示
                                    if (!recyclerView.isDisplayJumpMessageLayout()) {
                                        // 将RecyclerView滚动到底部
                                        recyclerView.scrollToEnd();
                                    }
                                } else if (messageRecyclerView instanceof RecyclerView) {
                                    RecyclerView recyclerView = (RecyclerView) messageRecyclerView;
                                    androidx.recyclerview.widget.RecyclerView.Adapter adapter = recyclerView.getAdapter();
                                    if (adapter != null) {
                                        int itemCount = adapter.getItemCount();
                                        if (itemCount > 0) {
                                            // Scrolls to the last adapter position. For example,
                                            // 20 items gives position 19. The itemCount > 0 guard
                                            // avoids asking for position -1.
                                            recyclerView.scrollToPosition(itemCount - 1);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    // Title and content collapse when empty, so a card holding only an image or
                    // only text has no blank lines.
                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getTitle())) {
                        tv_title.setVisibility(View.GONE);
                    } else {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(customZalraFenOrderMessageBean.getTitle());
                    }

                    if (TextUtils.isEmpty(customZalraFenOrderMessageBean.getContent())) {
                        tv_content.setVisibility(View.GONE);
                    } else {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(customZalraFenOrderMessageBean.getContent());
                    }

                    // expired_time is in seconds. A non-numeric value makes parseLong throw, which
                    // the outer catch logs, leaving this card's click and long-click listeners
                    // unbound.
                    String expireTime = customZalraFenOrderMessageBean.getExpired_time();
                    long timestamp = 0;
                    if (!TextUtils.isEmpty(expireTime)) {
                        // 将时间戳从秒转换为毫秒
                        timestamp = Long.parseLong(expireTime) * 1000;
                    }

                    // A timestamp of 0 means there is no expiry, so the expired badge appears only
                    // for a set time that has passed. For example, "60" becomes 60000 ms, which is
                    // already past, so the badge shows.
                    if (System.currentTimeMillis() > timestamp && timestamp != 0) {
                        iv_state.setVisibility(View.VISIBLE);
                    } else {
                        iv_state.setVisibility(View.GONE);
                    }
                    systemRootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            getOnItemClickListener().onMessageLongClick(view, position, msg);
                            return true;
                        }
                    });

                    systemRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getOnItemClickListener().onMessageClick(view, position, msg);
                        }
                    });
                    break;
                // Title, content and description are hidden first and shown only when non-empty,
                // so a recycled row never keeps an old line. No listeners are bound in this case.
                case "share_hc":
                    flowerMallRootView.setVisibility(View.VISIBLE);
                    TextView shareTitle = flowerMallRootView.findViewById(R.id.flowerMall_title);
                    ImageView shareImageUrl = flowerMallRootView.findViewById(R.id.flowerMall_image_url);
                    TextView shareContent = flowerMallRootView.findViewById(R.id.flowerMall_content);
                    TextView shareDesc = flowerMallRootView.findViewById(R.id.flowerMall_des);
                    shareTitle.setVisibility(View.GONE);
                    shareContent.setVisibility(View.GONE);
                    shareDesc.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getTitle())) {
                        shareTitle.setVisibility(View.VISIBLE);
                        shareTitle.setText(customZalraFenOrderMessageBean.getTitle());
                    }

                    if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getContent())) {
                        shareContent.setVisibility(View.VISIBLE);
                        shareContent.setText(customZalraFenOrderMessageBean.getContent());
                    }

                    if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.getDesc())) {
                        shareDesc.setVisibility(View.VISIBLE);
                        shareDesc.setText(customZalraFenOrderMessageBean.getDesc());
                    }

                    // The share image is loaded as given, without the rounded-corner transform the
                    // other cards use, and without passing through getImageUrl.
                    Glide.with(TUIChatService.getAppContext()).load(customZalraFenOrderMessageBean.getImage_url()).into(shareImageUrl);
                    break;
                case "hc_order":
                    hcOrderView.setVisibility(View.VISIBLE);
                    TextView descTextView = hcOrderView.findViewById(R.id.hc_order_desc);
                    TextView priceTextView = hcOrderView.findViewById(R.id.hc_order_price);
                    ImageView hcOrderImage = hcOrderView.findViewById(R.id.hc_order_image);

                    // Description and price are set to an empty string when missing, clearing text
                    // left by a recycled row. A null hcOrderModel counts as missing for both.
                    if (customZalraFenOrderMessageBean.hcOrderModel != null && !TextUtils.isEmpty(customZalraFenOrderMessageBean.hcOrderModel.descriptions)) {
                        descTextView.setText(customZalraFenOrderMessageBean.hcOrderModel.descriptions);
                    } else {
                        descTextView.setText("");
                    }

                    if (customZalraFenOrderMessageBean.hcOrderModel != null && !TextUtils.isEmpty(customZalraFenOrderMessageBean.hcOrderModel.price)) {
                        priceTextView.setText(customZalraFenOrderMessageBean.hcOrderModel.price);
                    } else {
                        priceTextView.setText("");
                    }

                    // Only the first URL of images_url_arr is used, and only when the list exists
                    // and has at least one entry; otherwise no image request is made.
                    if (customZalraFenOrderMessageBean.hcOrderModel != null && customZalraFenOrderMessageBean.hcOrderModel.images_url_arr != null && customZalraFenOrderMessageBean.hcOrderModel.images_url_arr.size() > 0) {
                        Glide.with(TUIChatService.getAppContext()).load(customZalraFenOrderMessageBean.hcOrderModel.images_url_arr.get(0)).into(hcOrderImage);
                    }

                    // Only a tap is handled for this card; a long press is not wired here.
                    hcOrderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getOnItemClickListener().onMessageClick(view, position, msg);
                        }
                    });
                    break;
                case "invoice":
                    customInvoiceDataMessageLayout.setVisibility(View.VISIBLE);
                    TextView orderTimeText = customInvoiceDataMessageLayout.findViewById(R.id.order_time);
                    TextView invoiceTitleText = customInvoiceDataMessageLayout.findViewById(R.id.invoice_title);
                    TextView invoiceContentText = customInvoiceDataMessageLayout.findViewById(R.id.invoice_content);

                    ImageView orderImage = customInvoiceDataMessageLayout.findViewById(R.id.product_image);
                    TextView productNameText = customInvoiceDataMessageLayout.findViewById(R.id.product_name);
                    TextView productCountText = customInvoiceDataMessageLayout.findViewById(R.id.product_count);

                    TextView invoiceAmountText = customInvoiceDataMessageLayout.findViewById(R.id.invoice_amount_value);
                    TextView invoiceCountText = customInvoiceDataMessageLayout.findViewById(R.id.invoice_order_value);
                    TextView invoiceTypeText = customInvoiceDataMessageLayout.findViewById(R.id.invoice_type_value);

                    TextView companyNameLabelText = customInvoiceDataMessageLayout.findViewById(R.id.company_name_label);
                    TextView companyNameValueText = customInvoiceDataMessageLayout.findViewById(R.id.company_name_value);
                    TextView taxNumberValueText = customInvoiceDataMessageLayout.findViewById(R.id.tax_number_value);

                    TextView bottomTipText = customInvoiceDataMessageLayout.findViewById(R.id.bottom_tip);
                    TextView uploadInvoiceBtn = customInvoiceDataMessageLayout.findViewById(R.id.upload_invoice_btn);

                    // The tax-number row is found from the whole row view, unlike its neighbours,
                    // which are searched inside the invoice layout.
                    LinearLayout taxNumberLayout = itemView.findViewById(R.id.tax_number_layout);

                    if (customZalraFenOrderMessageBean != null) {
                        if (customZalraFenOrderMessageBean.invoiceBean != null) {
                            // Each builder stays empty when its source field is missing. The
                            // matching text view is then set to an empty string rather than
                            // keeping old text.
                            StringBuilder orderTimeBuilder = new StringBuilder();
                            StringBuilder orderCountBuilder = new StringBuilder();
                            StringBuilder invoiceAmountBuilder = new StringBuilder();

                            // 设置标题
                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getTitle())) {
                                invoiceTitleText.setText(customZalraFenOrderMessageBean.invoiceBean.getTitle());
                            } else {
                                invoiceTitleText.setText("发票申请信息");
                            }

                            // 设置内容
                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getContent())) {
                                invoiceContentText.setVisibility(View.VISIBLE);
                                invoiceContentText.setText(customZalraFenOrderMessageBean.invoiceBean.getContent());
                            } else {
                                invoiceContentText.setVisibility(View.GONE);
                            }

                            // 设置下单时间
                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getOrder_time())) {
                                // Builds the order-time line as a fixed label, the time and a
                                // trailing space. The count line below uses the same prefix and
                                // suffix pattern as the order card, for example 3 becomes 共3件 plus
                                // a space.
                                orderTimeBuilder.append("下单时间: ").append(customZalraFenOrderMessageBean.invoiceBean.getOrder_time()).append(" ");
                            }

                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getOrder_count())) {
                                orderCountBuilder.append("共").append(customZalraFenOrderMessageBean.invoiceBean.getOrder_count()).append("件").append(" ");
                            }

                            // When the invoice has no content text, a fixed issuer note is
                            // appended to the amount. For example, 88 with no content shows ¥88
                            // followed by the note. An empty amount still sets the text to a bare
                            // ¥.
                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getInvoice_amount())) {
                                if (TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getContent())) {
                                    invoiceAmountBuilder.append(customZalraFenOrderMessageBean.invoiceBean.getInvoice_amount()).append("（接单方开票）");
                                } else {
                                    invoiceAmountBuilder.append(customZalraFenOrderMessageBean.invoiceBean.getInvoice_amount());
                                }
                            }

                            orderTimeText.setText(orderTimeBuilder.toString());
                            productCountText.setText(orderCountBuilder.toString());
                            invoiceAmountText.setText("¥" + invoiceAmountBuilder.toString());

                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getOrder_image())) {
                                RequestOptions invoiceOptions = new RequestOptions().transform(new RoundedCorners(10));
                                Glide.with(TUIChatService.getAppContext()).load(getImageUrl(customZalraFenOrderMessageBean.invoiceBean.getOrder_image())).apply(invoiceOptions).into(orderImage);
                            }

                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getOrder_material())) {
                                productNameText.setText(customZalraFenOrderMessageBean.invoiceBean.getOrder_material());
                            }

                            // The invoice count gets a unit suffix, for example 2 becomes 2个. It
                            // is skipped when empty, leaving any earlier text.
                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getInvoice_count())) {
                                invoiceCountText.setText(customZalraFenOrderMessageBean.invoiceBean.getInvoice_count() + "个");
                            }

                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getInvoice_title())) {
                                companyNameValueText.setText(customZalraFenOrderMessageBean.invoiceBean.getInvoice_title());
                            }

                            // Invoice type "1" selects the personal labels and hides the tax row.
                            // Any other non-empty type selects the company labels and shows the
                            // tax row only when an invoice code is present. An empty type also
                            // hides the tax row.
                            if (!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getInvoice_type())) {
                                if("1".equals(customZalraFenOrderMessageBean.invoiceBean.getInvoice_type())){
                                    invoiceTypeText.setText("个人/非企业单位");
                                    companyNameLabelText.setText("抬头名称");
                                    taxNumberLayout.setVisibility(View.GONE);
                                }else{
                                    invoiceTypeText.setText("企业单位");
                                    companyNameLabelText.setText("公司抬头");
                                    if(!TextUtils.isEmpty(customZalraFenOrderMessageBean.invoiceBean.getInvoice_code())){
                                        taxNumberValueText.setText(customZalraFenOrderMessageBean.invoiceBean.getInvoice_code());
                                        taxNumberLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        taxNumberLayout.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                taxNumberLayout.setVisibility(View.GONE);
                            }

                            // 设置底部提示和按钮
                            if (customZalraFenOrderMessageBean.isSelf()) {
                                // 是自己发的消息，显示提示文字，隐藏按钮
                                bottomTipText.setVisibility(View.VISIBLE);
                                // Own messages show only the fixed reminder text; the button is
                                // hidden and keeps any listener from an earlier bind.
                                uploadInvoiceBtn.setVisibility(View.GONE);
                                bottomTipText.setText("花娃平台已提醒接单方处理，更多相关问题，请直接与接单方联系。");
                            } else {
                                // 不是自己发的消息，显示按钮，隐藏提示
                                bottomTipText.setVisibility(View.GONE);
                                uploadInvoiceBtn.setVisibility(View.VISIBLE);

                                // A link_type of "2" labels the button for appeals; any other
                                // value, including null, labels it for uploading. Both labels call
                                // the same onMessageBtnClick, so the listener must read link_type
                                // itself to tell them apart.
                                if ("2".equals(customZalraFenOrderMessageBean.invoiceBean.getLink_type())) {
                                    uploadInvoiceBtn.setText("申诉处理");
                                } else {
                                    uploadInvoiceBtn.setText("上传发票");
                                }

                                uploadInvoiceBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (getOnItemClickListener() != null) {
                                            getOnItemClickListener().onMessageBtnClick(view, position, msg);
                                        }
                                    }
                                });
                            }
                        }

                        // The card's tap and long-press handlers are bound even when invoiceBean
                        // is null. Taps check for a listener first, but the long-press handler
                        // calls it directly.
                        customInvoiceDataMessageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onMessageClick(view, position, msg);
                                }
                            }
                        });

                        customInvoiceDataMessageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                getOnItemClickListener().onMessageLongClick(view, position, msg);
                                return true;
                            }
                        });
                    }
                    break;
                case "micro_goods":
                    // Unlike the other cases, the layout is made visible only when microGoodsBean
                    // exists. Otherwise the row stays with every sub-layout hidden.
                    if (customZalraFenOrderMessageBean.microGoodsBean != null) {
                        customMicroGoodsDataMessageLayout.setVisibility(View.VISIBLE);

                        MicroGoodsBean microGoodsBean = customZalraFenOrderMessageBean.microGoodsBean;

                        View micro_goods_container = customMicroGoodsDataMessageLayout.findViewById(R.id.micro_goods_container);
                        View titleRightView = customMicroGoodsDataMessageLayout.findViewById(R.id.micro_goods_title_right);
                        View bottomView = customMicroGoodsDataMessageLayout.findViewById(R.id.micro_goods_bottom);
                        // Goods rows are inflated on every bind, so the list is cleared first to
                        // stop rows from previous binds building up.
                        LinearLayout goodsList = customMicroGoodsDataMessageLayout.findViewById(R.id.micro_goods_list);
                        // 清空之前的商品列表
                        goodsList.removeAllViews();

                        // With no goods, the bottom view-more area is hidden and the list stays
                        // empty, but the title and container listeners are still bound.
                        if (microGoodsBean.getGoods_data() != null && microGoodsBean.getGoods_data().size() > 0) {
                            bottomView.setVisibility(View.VISIBLE);

                            // 动态添加商品项 - 最多显示前三个
                            int maxGoods = Math.min(microGoodsBean.getGoods_data().size(), 3);

                            // At most three rows are built. For example, 5 goods gives 3 rows and
                            // 2 goods gives 2. Rows are inflated with a null parent and take their
                            // layout params when added.
                            for (int i = 0; i < maxGoods; i++) {
                                MicroGoodsBean.GoodsDataBean goodsData = microGoodsBean.getGoods_data().get(i);

                                // 加载商品项布局
                                View goodsItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_micro_goods_item, null);

                                // 获取控件
                                ImageView imageView = goodsItemView.findViewById(R.id.goods_image);
                                // Each row's badge is the ranking icon for its index: 0, 1 or 2.
                                // The loop never passes 2, so default is not reached.
                                ImageView bgView = goodsItemView.findViewById(R.id.goods_index_bg);
                                TextView goodsNameView = goodsItemView.findViewById(R.id.goods_name);
                                TextView goodsDescView = goodsItemView.findViewById(R.id.goods_desc);
                                TextView goodsSalesView = goodsItemView.findViewById(R.id.goods_sales);
                                TextView goodsPriceView = goodsItemView.findViewById(R.id.goods_price);
                                TextView buyButton = goodsItemView.findViewById(R.id.goods_buy_btn);

                                // 填充数据
                                if (!TextUtils.isEmpty(goodsData.getHead_img())) {
                                    RequestOptions goodsOptions = new RequestOptions().transform(new RoundedCorners(10));
                                    Glide.with(TUIChatService.getAppContext()).load(goodsData.getHead_img()).apply(goodsOptions).into(imageView);
                                }

                                // 根据索引设置对应的排名图标
                                switch(i) {
                                    case 0:
                                        bgView.setImageResource(R.drawable.icon_micro_ranking_1);
                                        break;
                                    case 1:
                                        bgView.setImageResource(R.drawable.icon_micro_ranking_2);
                                        break;
                                    case 2:
                                        bgView.setImageResource(R.drawable.icon_micro_ranking_3);
                                        break;
                                    default:
                                        break;
                                }

                                // 设置商品名称
                                if (!TextUtils.isEmpty(goodsData.getGoods_name())) {
                                    // Name and selling point are written only when non-empty. Each
                                    // row is freshly inflated, so a missing value shows the
                                    // layout's default text.
                                    goodsNameView.setText(goodsData.getGoods_name());
                                }

                                // 设置描述
                                if (!TextUtils.isEmpty(goodsData.getSell_point())) {
                                    goodsDescView.setText(goodsData.getSell_point());
                                }

                                // 设置销量
                                int stock = Integer.parseInt(goodsData.getStock());
                                // stock is parsed with parseInt outside any local try. A null or
                                // non-numeric value throws into the outer catch and stops the rest
                                // of this bubble, including the listeners below. A parsed 0 or
                                // negative number hides the sales line, while 12 shows the sales
                                // prefix followed by 12.
                                if (stock > 0) {
                                    goodsSalesView.setVisibility(View.VISIBLE);
                                    goodsSalesView.setText("已售" + stock);
                                } else {
                                    goodsSalesView.setVisibility(View.GONE);
                                }

                                // 设置价格 - 如果为0则隐藏
                                double price = 0;
                                // A price that cannot be parsed stays 0 and is hidden like a zero
                                // price. A null price throws NullPointerException, which this
                                // catch does not handle, so it reaches the outer catch.
                                try {
                                    price = Double.parseDouble(goodsData.getPrice());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                if (price > 0) {
                                    goodsPriceView.setVisibility(View.VISIBLE);
                                    // Always two decimals, so a price of "12.5" shows as 12.50.
                                    goodsPriceView.setText(String.format("%.2f", price));
                                } else {
                                    goodsPriceView.setVisibility(View.GONE);
                                }

                                try {
                                    // memberInfo is cast to String and parsed as JSON for the
                                    // current member_id. A missing member_id or bad JSON throws
                                    // JSONException, and this row is then never added to the list.
                                    // With a null memberInfo the row is added and the buy button
                                    // keeps its layout default.
                                    if(memberInfo != null){
                                        JSONObject jsonObject = new JSONObject((String) memberInfo);
                                        String memberId = jsonObject.getString("member_id");

                                        // The buy button is shown and wired only when the current
                                        // member id is non-empty and differs from the goods'
                                        // member_id. Otherwise it is hidden.
                                        if (!TextUtils.isEmpty(memberId) && !memberId.equals(goodsData.getMember_id())) {
                                            // Copies the loop index into a final local so the
                                            // anonymous listener can capture it.
                                            // onMessagePlaceOrder therefore receives the goods
                                            // index within this card, 0 to 2, not the adapter
                                            // position.
                                            final int index = i;
                                            buyButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (getOnItemClickListener() != null) {
                                                        getOnItemClickListener().onMessagePlaceOrder(view, index, customZalraFenOrderMessageBean);
                                                    }
                                                }
                                            });

                                            buyButton.setVisibility(View.VISIBLE);
                                        } else {
                                            buyButton.setVisibility(View.GONE);
                                        }
                                    }
                                    // 添加到列表
                                    goodsList.addView(goodsItemView);

                                } catch (JSONException e) {
                                    // 会员信息解析失败时不添加该商品项
                                }
                            }
                        } else {
                            bottomView.setVisibility(View.GONE);
                        }

                        // The three areas go to different callbacks: the title's right part to
                        // onMessageOpenWxMiniProgram, the bottom area to
                        // onMessageLookMoreStoreGoods, and the container to the generic click and
                        // long click. All except the buy buttons receive the adapter position.
                        titleRightView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onMessageOpenWxMiniProgram(view, position, customZalraFenOrderMessageBean);
                                }
                            }
                        });

                        bottomView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onMessageLookMoreStoreGoods(view, position, customZalraFenOrderMessageBean);
                                }
                            }
                        });

                        micro_goods_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onMessageClick(view, position, msg);
                                }
                            }
                        });

                        // Returns false when no listener is set, so the long press is not consumed
                        // and normal touch handling goes on.
                        micro_goods_container.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onMessageLongClick(view, position, msg);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                    break;
                // Unknown types leave every sub-layout hidden. These calls repeat the reset made
                // before the switch.
                default:
                    hcOrderView.setVisibility(View.GONE);
                    orderRootView.setVisibility(View.GONE);
                    systemRootView.setVisibility(View.GONE);
                    flowerMallRootView.setVisibility(View.GONE);
                    acceptOrderView.setVisibility(View.GONE);
                    customSaasCoupongMessageLayout.setVisibility(View.GONE);
                    customSaasGoodsMessageLayout.setVisibility(View.GONE);
                    customInvoiceDataMessageLayout.setVisibility(View.GONE);
                    customMicroGoodsDataMessageLayout.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            Log.i("1111", e.getMessage());
        }
    }

    /**
     * Empty or null input gives an empty string. Otherwise the text before the first semicolon is
     * returned, so "a.jpg;b.jpg" gives a.jpg and a URL without semicolons comes back unchanged. A
     * lone ";" splits into zero parts, so the original ";" is returned.
     */
    public String getImageUrl(String imagesUrl) {
        if(TextUtils.isEmpty(imagesUrl)){
            return "";
        }

        String[] arr = imagesUrl.split(";");
        if(arr.length > 0){
            return arr[0];
        }else{
            return imagesUrl;
        }
    }

    /**
     * Builds one tag for the order-label row: red text on a pale pink background at 10 sp. The
     * padding values are raw pixels. The view has no layout params until addView gives it the
     * parent's defaults.
     */
    public View getLabelText(Context context, String name) {
        TextView textView = new TextView(context);

        textView.setTextColor(Color.parseColor("#EF2228")); // 文字颜色
        textView.setBackgroundColor(Color.parseColor("#FFF0F1")); // 背景色
        textView.setTextSize(10); // 字体大小
        textView.setPadding(5, 1, 5, 1); // 内边距

        textView.setText(name);

        return textView;
    }

}
