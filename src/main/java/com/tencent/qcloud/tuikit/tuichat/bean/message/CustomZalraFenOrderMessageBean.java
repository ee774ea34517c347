/*
 * Turns the JSON payload of a custom IM message into an order-style bean plus a short bracketed
 * preview label. onProcessMessage decodes the bytes, normalizes im_msg_id in the parsed tree and
 * binds the tree to TIMOrderModal. It then switches on the model's type field. Some types also
 * bind the raw string into a dedicated bean (HcOrderModel, InvoiceBean, MicroGoodsBean,
 * SaasGoodsBean or SaasCouponBean), and each case chooses the label passed to setExtra. Every
 * getter reads straight through orderModal, so getters only carry data after onProcessMessage has
 * run on a parseable payload.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.v2.V2TIMMessage;

public class CustomZalraFenOrderMessageBean extends TUIMessageBean {
    /**
     * Used only as the log tag when parsing fails in onProcessMessage.
     */
    private static final String TAG = "CustomZalraFenOrderMsg";
    /**
     * Values of the JSON "type" field that onProcessMessage switches on; any other value gets the
     * generic fallback label.
     */
    public static final String TYPE_ORDER = "order";
    public static final String TYPE_SYSTEM = "station_message";
    public static final String TYPE_FLOWER_MALL = "share_hc";
    public static final String INVOICE_INFO = "invoice";
    public static final String HC_ORDER = "hc_order";
    /**
     * These two are values of share_type, checked only inside the TYPE_FLOWER_MALL case.
     */
    public static final String SHARE_FLOWER_GOODS = "goods";
    public static final String SHARE_FLOWER_SHOP = "store";
    public static final String MICRO_GOODS = "micro_goods";
    public static final String ACCEPT_ORDER = "accept_order";
    public static final String SAAS_GOODS = "saas_goods";
    public static final String SAAS_ORDER = "saas_order";
    public static final String SAAS_COUPON = "saas_coupon";
    public static final int NO_ACCEPT_ORDER = 1;
    public static final int NO_ACCEPT_ORDER_BY_TIME = 2;
    public static final int NO_ACCEPT_ORDER_BY_FLOWER = 3;
    /**
     * Bound from the normalized JSON tree for every non-empty payload, set back to null by the
     * catch block, and left untouched for an empty payload.
     */
    public TIMOrderModal orderModal;
    /**
     * Each of these is assigned only in its matching switch case, from the raw JSON string, so it
     * stays null for messages of other types.
     */
    public InvoiceBean invoiceBean;
    public HcOrderModel hcOrderModel;
    public MicroGoodsBean microGoodsBean;
    public SaasGoodsBean saasGoodsBean;
    public SaasCouponBean couponBean;

    /**
     * Like every orderModal getter here, this returns "" only when orderModal is null; when the
     * key is simply absent from the JSON it returns null.
     */
    public String getNotice_message() {
        if (orderModal != null) {
            return orderModal.notice_message;
        }
        return "";
    }

    public String getMsgTitle() {
        if (orderModal != null) {
            return orderModal.msg_title;
        }
        return "";
    }

    public String getDelivery_date() {
        if (orderModal != null) {
            return orderModal.delivery_date;
        }
        return "";
    }

    public String getDelivery_time() {
        if (orderModal != null) {
            return orderModal.delivery_time;
        }
        return "";
    }

    public String getGoods_material() {
        if (orderModal != null) {
            return orderModal.goods_material;
        }
        return "";
    }


    public String getGoogs_thumb() {
        if (orderModal != null) {
            return orderModal.goods_thumb;
        }
        return "";
    }

    public String getMember_id() {
        if (orderModal != null) {
            return orderModal.member_id;
        }
        return "";
    }

    public String getOrader_amount() {
        if (orderModal != null) {
            return orderModal.order_amount;
        }

        return "";
    }

    public String getOrder_from_id() {
        if (orderModal != null) {
            return orderModal.order_from_id;
        }

        return "";
    }

    public String getOrder_id() {
        if (orderModal != null) {
            return orderModal.order_id;
        }

        return "";
    }

    public String getOrder_sn() {
        if (orderModal != null) {
            return orderModal.order_sn;
        }

        return "";
    }

    public String getOrder_state() {
        if (orderModal != null) {
            return orderModal.order_state;
        }

        return "";
    }

    public String getOrder_to_id() {
        if (orderModal != null) {
            return orderModal.order_to_id;
        }

        return "";
    }

    public String getPayment_amount() {
        if (orderModal != null) {
            return orderModal.payment_amount;
        }

        return "";
    }

    public String getQuantity() {
        if (orderModal != null) {
            return orderModal.quantity;
        }

        return "";
    }

    /**
     * This is the value onProcessMessage switches on; when it is null or empty, no label is chosen
     * at all.
     */
    public String getType() {
        if (orderModal != null) {
            return orderModal.type;
        }

        return "";
    }

    public String getTitle() {
        if (orderModal != null) {
            return orderModal.title;
        }

        return "";
    }

    public String getContent() {
        if (orderModal != null) {
            return orderModal.content;
        }

        return "";
    }

    public String getSend_time() {
        if (orderModal != null) {
            return orderModal.send_time;
        }

        return "";
    }

    public String getLink_type() {
        if (orderModal != null) {
            return orderModal.link_type;
        }

        return "";
    }

    public String getMessage_image() {
        if (orderModal != null) {
            return orderModal.message_image;
        }

        return "";
    }

    public String getRole_id() {
        if (orderModal != null) {
            return orderModal.role_id;
        }

        return "";
    }

    public String getRole_image() {
        if (orderModal != null) {
            return orderModal.role_image;
        }

        return "";
    }

    public String getLink_url() {
        if (orderModal != null) {
            return orderModal.link_url;
        }

        return "";
    }

    public String getExpired_time() {
        if (orderModal != null) {
            return orderModal.expired_time;
        }

        return "";
    }

    /**
     * 返回去除首尾空白的 im_msg_id，无数据时返回空串
     */
    public String getIm_msg_id() {
        // Unlike the other getters, this one dereferences the field, so the extra null check keeps
        // a missing or JSON-null im_msg_id from throwing and turns it into "".
        if (orderModal != null && orderModal.im_msg_id != null) {
            return orderModal.im_msg_id.trim();
        }
        return "";
    }

    /**
     * 将 JSON 中的 im_msg_id 统一转换为字符串：数字转字符串，字符串去除首尾空白，其他类型置为空串
     */
    private static void normalizeImMsgIdField(JsonObject payload) {
        // A missing key or explicit JSON null is left alone, so Gson leaves the field null and
        // getIm_msg_id yields "". Rewriting the value in the tree before binding lets a String
        // field accept any shape. For example, {"im_msg_id":[1]} becomes "" instead of failing the
        // whole parse, and addProperty replaces the old value in place.
        if (payload == null || !payload.has("im_msg_id") || payload.get("im_msg_id").isJsonNull()) {
            return;
        }
        JsonElement imMsgId = payload.get("im_msg_id");
        if (!imMsgId.isJsonPrimitive()) {
            payload.addProperty("im_msg_id", "");
            return;
        }
        JsonPrimitive primitive = imMsgId.getAsJsonPrimitive();
        // A number keeps its JSON text, so 12345 becomes "12345"; the boolean case below becomes
        // "" rather than "true".
        if (primitive.isNumber()) {
            payload.addProperty("im_msg_id", primitive.getAsString());
        } else if (primitive.isString()) {
            payload.addProperty("im_msg_id", primitive.getAsString().trim());
        } else {
            payload.addProperty("im_msg_id", "");
        }
    }

    public String getDelivery_date_str() {
        if (orderModal != null) {
            return orderModal.delivery_date_str;
        }

        return "";
    }

    public String getReceive_address() {
        if (orderModal != null) {
            return orderModal.receive_address;
        }

        return "";
    }

    public String getArea_info() {
        if (orderModal != null) {
            return orderModal.area_info;
        }

        return "";
    }


    public String getDesc() {
        if (orderModal != null) {
            return orderModal.desc;
        }

        return "";
    }


    public String getShare_type() {
        if (orderModal != null) {
            return orderModal.share_type;
        }

        return "";
    }

    public String getSupplier_id() {
        if (orderModal != null) {
            return orderModal.supplier_id;
        }
        return "";
    }

    public String getGoods_id() {
        if (orderModal != null) {
            return orderModal.goods_id;
        }
        return "";
    }

    public String getImage_url() {
        if (orderModal != null) {
            return orderModal.image_url;
        }
        return "";
    }

    public String getStore_id() {
        if (orderModal != null) {
            return orderModal.store_id;
        }
        return "";
    }



    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The bytes are decoded with the platform default charset, and a zero-length payload
        // yields the empty string checked next.
        byte[] data = v2TIMMessage.getCustomElem().getData();
        String jsonString = new String(data);
        Gson gson = new Gson();
        // An empty payload gets the generic label and skips parsing, so orderModal keeps whatever
        // value it already had.
        if (TextUtils.isEmpty(jsonString)) {
            setExtra("[花娃消息]");
        } else {
            try {
                // getAsJsonObject throws when the top level is an array or a primitive, and
                // malformed text throws while parsing; both land in the catch below.
                JsonObject normalized = JsonParser.parseString(jsonString).getAsJsonObject();
                // Normalization must run before fromJson so that TIMOrderModal always sees
                // im_msg_id as a string.
                normalizeImMsgIdField(normalized);
                orderModal = gson.fromJson(normalized, TIMOrderModal.class);
                if (orderModal == null) {
                    setExtra("[花娃消息]");
                    return;
                }

                if (!TextUtils.isEmpty(getType())) {
                    switch (getType()) {
                        case TYPE_ORDER:
                            setExtra("[花娃订单]");
                            break;
                        case TYPE_FLOWER_MALL:
                            // TextUtils.equals tolerates a null share_type. A store share shows
                            // the title, a goods share shows the content, and any other share_type
                            // sets no label.
                            if (TextUtils.equals(orderModal.share_type, SHARE_FLOWER_SHOP)) {
                                setExtra(getTitle());
                            }else if(TextUtils.equals(orderModal.share_type, SHARE_FLOWER_GOODS)){
                                setExtra(getContent());
                            }
                            break;
                        case TYPE_SYSTEM:
                            // String concatenation appends the literal text "null" when content is
                            // missing.
                            setExtra("[系统消息]" + getContent());
                            break;
                        case HC_ORDER:
                            // This and the other sub-beans are parsed from the raw string, not the
                            // normalized tree, so im_msg_id normalization does not reach them. A
                            // failure here jumps to the catch, which also discards the orderModal
                            // parsed above.
                            hcOrderModel = gson.fromJson(jsonString, HcOrderModel.class);
                            setExtra("[花材订单]");
                            break;
                        case INVOICE_INFO:
                            invoiceBean = gson.fromJson(jsonString, InvoiceBean.class);
                            setExtra("[发票信息]");
                            break;
                        case ACCEPT_ORDER:
                            // An empty or absent refuse_reason selects the plain label; any
                            // non-empty reason selects the refusal label.
                            if(TextUtils.isEmpty(orderModal.refuse_reason)){
                                setExtra("[指定单]");
                            }else {
                                setExtra("[拒接指定单]");
                            }
                            break;
                        case MICRO_GOODS:
                            microGoodsBean = gson.fromJson(jsonString, MicroGoodsBean.class);
                            setExtra("[微花店商品]");
                            break;
                        case SAAS_GOODS:
                            // Shares its label with MICRO_GOODS but fills saasGoodsBean instead of
                            // microGoodsBean.
                            saasGoodsBean = gson.fromJson(jsonString, SaasGoodsBean.class);
                            setExtra("[微花店商品]");
                            break;
                        case SAAS_ORDER:
                            setExtra("[微花店订单]");
                            break;
                        case SAAS_COUPON:
                            // SaasCouponBean extends TIMOrderModal, so this second parse also
                            // fills the base order fields alongside the coupon fields.
                            couponBean = gson.fromJson(jsonString, SaasCouponBean.class);
                            setExtra("[微花店优惠券]");
                            break;
                        default:
                            setExtra("[花娃消息]");
                            break;
                    }
                }
            } catch (Exception e) {
                // The log line includes the whole payload text.
                Log.e(TAG, "onProcessMessage parse custom message failed, data=" + jsonString, e);
                setExtra("[花娃消息]");
                // Clearing orderModal makes every getter fall back to "" for this message.
                orderModal = null;
            }

        }
    }
}
