/*
 * Turns a push payload into the Intent that should open when the push is tapped. getHandleIntent
 * parses the JSON into a ReceiverMsgObject, and pushToReactPage switches on its act code. Most
 * codes build a parameter map for CommonAction.toReactNativePage; a few target MainActivity
 * directly or an external browser. Every message with a non-null act first posts an EventBus
 * MessageType(108, id). For act "1" the order ID is also recorded in shared preferences as a short
 * list of recent pushed orders.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.ReceiverMsgObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息处理
 */
public class PushHandler {
    private static final String TAG = "PushHandler";
    private Context mContext;
    /**
     * Shared for parsing incoming payloads and for serializing the nested data map of act "9002".
     */
    private Gson gson = new Gson();



    /**
     * 点赞推送
     */
    public final static String TYPE_MOMENT_PRAISE = "7";
    /**
     * 评论推送
     */
    public final static String TYPE_MOMENT_COMMENT = "8";
    /**
     * 外部打开
     */
    public final static String TYPE_OUT_BROWSER = "9";

    /**
     * The switch compares literal strings, so cases "9" and "99" match TYPE_OUT_BROWSER and
     * TYPE_MESSAGE only by value; editing a constant does not change routing.
     */
    public final static String TYPE_MESSAGE = "99";


    /*
    资金排行页链接
     */
    public final static String TYPE_MONEY_RANK = "12";

    public PushHandler(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Gson returns null for empty input, which pushToReactPage turns into a plain MainActivity
     * intent; malformed JSON throws out of this method.
     */
    public Intent getHandleIntent(String message) {
        return pushToReactPage(gson.fromJson(message, ReceiverMsgObject.class));
    }

    public Intent pushToReactPage(ReceiverMsgObject message) {
        Intent intent = null;

        // This fallback returns before the EventBus post, so no event is sent for unparseable or
        // act-less messages.
        if (message == null || message.getAct() == null) {
            return new Intent(mContext, MainActivity.class);
        }

        String act = message.getAct();
        String id = message.getId();
        String url = message.getUrl();
        String grade_nums = message.getGrade_nums();


        // 发送事件总线消息
        EventBus.getDefault().post(new MessageType(108, id));

        switch (act) {
            case "1":
                // The order is recorded before the intent is built, so it is stored even if page
                // routing fails afterwards.
                saveOrderPushData(id);
                Map<String, Object> orderParams = new HashMap<>();
                orderParams.put("order_id", id);
                orderParams.put("isPushEnter", "1");
                // grade_nums may be null; HashMap accepts null values, so the key is still
                // present.
                orderParams.put("grade_nums", grade_nums);
                intent = CommonAction.toReactNativePage(mContext, act, orderParams);
                break;

            case "2":
                intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // Act "2" is passed on unchanged as the ikey extra together with the URL.
                intent.putExtra("ikey", act);
                intent.putExtra("url", url);
                break;

            case "4":
            case "5":
                Map<String, Object> paymentParams = new HashMap<>();
                paymentParams.put("order_id", id);
                intent = CommonAction.toReactNativePage(mContext, act, paymentParams);
                break;

            case "99": // 新消息
                intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // New chat messages reuse MainActivity with a fixed ikey of "4013" instead of the
                // act value.
                intent.putExtra("ikey", "4013");
                break;

            // Acts 9000 to 9004 differ only in the "index" value they pass, 0 through 4, alongside
            // isHcsc "1".
            case "9000":
                Map<String, Object> depositParams = new HashMap<>();
                depositParams.put("isHcsc", "1");
                depositParams.put("index", "0");
                intent = CommonAction.toReactNativePage(mContext, act, depositParams);
                break;

            case "9001":
                Map<String, Object> ordersParams = new HashMap<>();
                ordersParams.put("isHcsc", "1");
                ordersParams.put("index", "1");
                intent = CommonAction.toReactNativePage(mContext, act, ordersParams);
                break;

            case "9002":
                Map<String, Object> orderDetailParams = new HashMap<>();
                orderDetailParams.put("isHcsc", "1");
                orderDetailParams.put("index", "2");
                Map<String, Object> orderIndexData = new HashMap<>();
                orderIndexData.put("orderIndex", id);
                // The order reference travels as a JSON string, e.g. id "A1" gives data =
                // {"orderIndex":"A1"}.
                orderDetailParams.put("data", gson.toJson(orderIndexData));
                intent = CommonAction.toReactNativePage(mContext, act, orderDetailParams);
                break;

            case "9003":
                Map<String, Object> groupBuyParams = new HashMap<>();
                groupBuyParams.put("isHcsc", "1");
                groupBuyParams.put("index", "3");
                intent = CommonAction.toReactNativePage(mContext, act, groupBuyParams);
                break;

            case "9004":
                Map<String, Object> biddingParams = new HashMap<>();
                biddingParams.put("isHcsc", "1");
                biddingParams.put("index", "4");
                intent = CommonAction.toReactNativePage(mContext, act, biddingParams);
                break;

            case "9010":
                Map<String, Object> logisticsParams = new HashMap<>();
                logisticsParams.put("isHcsc", "1");
                logisticsParams.put("order_sn", id);
                intent = CommonAction.toReactNativePage(mContext, act, logisticsParams);
                break;

            case "9011":
                Map<String, Object> auctionParams = new HashMap<>();
                auctionParams.put("isHcsc", "1");
                auctionParams.put("goods_id", id);
                intent = CommonAction.toReactNativePage(mContext, act, auctionParams);
                break;

            case "9012":
                Map<String, Object> auctionOrderParams = new HashMap<>();
                auctionOrderParams.put("isHcsc", "1");
                auctionOrderParams.put("bidding_order_id", id);
                intent = CommonAction.toReactNativePage(mContext, act, auctionOrderParams);
                break;

            case "9013":
            case "9014":
            case "9015":
                Map<String, Object> commonParams = new HashMap<>();
                intent = CommonAction.toReactNativePage(mContext, act, commonParams);
                break;

            case "9016":
                Map<String, Object> groupBuyActivityParams = new HashMap<>();
                groupBuyActivityParams.put("isHcsc", "1");
                // type is stored as an Integer here, unlike the string values used by the other
                // acts.
                groupBuyActivityParams.put("type", 1);
                groupBuyActivityParams.put("active_id", id);
                intent = CommonAction.toReactNativePage(mContext, act, groupBuyActivityParams);
                break;

            case "9017":
                Map<String, Object> groupActivityParams = new HashMap<>();
                groupActivityParams.put("isHcsc", "1");
                groupActivityParams.put("type", 2);
                groupActivityParams.put("active_id", id);
                String startTime = message.getStart_time();
                String endTime = message.getEnd_time();
                groupActivityParams.put("start_time", startTime);
                groupActivityParams.put("end_time", endTime);
                intent = CommonAction.toReactNativePage(mContext, act, groupActivityParams);
                break;

            case "9018":
                Map<String, Object> shopDetailParams = new HashMap<>();
                shopDetailParams.put("isHcsc", "1");
                shopDetailParams.put("supplier_id", id);
                intent = CommonAction.toReactNativePage(mContext, act, shopDetailParams);
                break;

            case "9019":
                Map<String, Object> refundParams = new HashMap<>();
                refundParams.put("isHcsc", "1");
                refundParams.put("refund_id", id);
                intent = CommonAction.toReactNativePage(mContext, act, refundParams);
                break;

            case "9020":
                intent = CommonAction.toReactNativePage(mContext, act, url, null);
                // putExtra is called directly on the returned Intent, so this act needs
                // toReactNativePage to return an Intent.
                intent.putExtra("ID", id);
                break;

            case "9": // 浏览器打开
                intent = CommonAction.toOutBroser(mContext, url);
                break;

            // Any unmatched code, including "7", "8" and "12" named by the constants above, is
            // routed by act and URL.
            default: // 未注册的类型
                intent = CommonAction.toReactNativePage(mContext, act, url, null);
                break;
        }

        return intent;
    }

    /**
     * Keeps at most ten pushed order IDs under "push_order_data_key" as a JSON object mapping a
     * millisecond timestamp to an order ID. Any exception, such as stored text that is not valid
     * JSON or a null orderId, is logged and ignored so routing continues.
     */
    private void saveOrderPushData(String orderId) {
        try {
            SharedPreferencesUtils sp = new SharedPreferencesUtils();
            String KEY = "push_order_data_key";
            String jsonStr = sp.getString(KEY);
            JSONObject jsonObject;

            if (TextUtils.isEmpty(jsonStr)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(jsonStr);
            }

            // 删除重复key
            Iterator<String> keys = jsonObject.keys();
            // Matching keys are collected first and removed in a second loop so the object is not
            // changed while its key iterator is in use.
            List<String> removeKeys = new ArrayList<>();
            while (keys.hasNext()) {
                String k = keys.next();
                String v = jsonObject.getString(k);
                // Removing earlier entries for the same order moves it to the newest position
                // instead of storing it twice.
                if (orderId.equals(v)) {
                    removeKeys.add(k);
                }
            }

            for (String key : removeKeys) {
                jsonObject.remove(key);
            }

            // 超过10条时删除第一个key
            if (jsonObject.length() >= 10) {
                Iterator<String> it = jsonObject.keys();
                // Android's JSONObject keeps insertion order, and parsing keeps the stored order,
                // so the first key is the oldest entry.
                String firstKey = it.next();
                jsonObject.remove(firstKey);
            }

            // 添加新key
            jsonObject.put(String.valueOf(System.currentTimeMillis()), orderId);
            sp.putString(KEY, jsonObject.toString());

        } catch (Exception e) {
            LogUtils.i("Save order push data error: " + e.getMessage());
        }
    }
}
