/*
 * Holds one order's data as instance fields, most of them strings, with getters and setters, plus
 * a nested serializable log-entry type kept in a list. Most accessors store and return values
 * unchanged, so callers see exactly what was set, including null. A few members interpret values
 * instead. Some flag getters substitute "0" for null or empty text, several boolean checks test
 * for the exact text "1" or for emptiness, and the goods-type getter maps stored codes to display
 * labels. No call order is required, and each derived check reads the current field value at the
 * moment it is called.
 */
package com.zalrafen.zalrafen.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Flags and amounts are held as text, so code that reads them compares against strings like "1" or
 * "0" and parses numbers itself. Numeric-looking values such as huadi_price are never converted
 * inside this class.
 */
public class OrderModel extends BaseModel {
    /**
     * Java serialization compares this constant when reading an instance back, and changing it
     * makes instances written under the old value fail to deserialize. getSerialVersionUID exposes
     * the same value statically.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Preset to a placeholder reading zero days, hours, minutes and seconds, so getTime returns
     * that text rather than null until setTime stores something else, including null.
     */
    private String time = "0天0时0分0秒";
    private String type;
    /**
     * Capitalised unlike its neighbours. setPayment_amount assigns it without this. because the
     * parameter name differs only in the case of its first letter.
     */
    private String Payment_amount;
    private String refund_num;
    /**
     * Separate from order_to_id and order_from_id; each has its own accessors, and setting one
     * leaves the others unchanged.
     */
    private String to_id;
    private String distance;
    private String order_source_reason;
    private String order_source_str;
    private String complain_id;
    /**
     * Primitive long, so it reads 0 until set, and an unset value cannot be told apart from zero.
     * The same holds for appeal_needtime_residue, agree_time and limit_time.
     */
    private long violation_end_time;

    public String getIs_refuse_status() {
        return is_refuse_status;
    }

    public void setIs_refuse_status(String is_refuse_status) {
        this.is_refuse_status = is_refuse_status;
    }

    /**
     * Public with a default of "0", so code can read or write it directly and bypass
     * getIs_refuse_status and its setter; both paths act on the same field. The accessors appear
     * above this declaration, which Java permits for fields.
     */
    public String is_refuse_status="0";
    /**
     * This field and the next three public fields start as empty text, so reads return "" rather
     * than null until something assigns null. They are also reached through the accessors near the
     * end of the class and getDelivery_date_str, which do nothing beyond plain reads and writes.
     */
    public String refuse_error_msg="";
    public String message_type="";
    public String accept_order="";
    public String delivery_date_str="";
    /**
     * No default, so it stays null until set. getIs_aihuaju_order and getIs_huadi_store replace
     * null or empty with "0" before returning.
     */
    private String is_aihuaju_order;
    private String is_huadi_store;
    /**
     * Defaults to empty text, which isHuadiStoreOrder treats as false. getIs_huadi_store_order
     * returns the raw value with no "0" fallback.
     */
    private String is_huadi_store_order = "";
    /**
     * Price kept as text with a two-decimal zero default. Nothing in this class parses or formats
     * it, so setHuadi_price stores whatever string it is given, null included.
     */
    private String huadi_price = "0.00";
    private String is_huadi;
    /**
     * Null by default. getIs_baoyue maps null or empty to "0", and isBaoyue then compares that
     * result.
     */
    private String is_baoyue;
    /**
     * Unlike the baoyue and aihuaju flags, getIs_jsd and the two three-delivery getters return the
     * raw field, so they can return null.
     */
    private String is_jsd;
    private String is_three_delivery;
    private String is_support_three_delivery;
    private String seo_ad_http;
    private String seo_ad_type;
    private String seo_adv_id;
    private String seo_ad_url;
    private String huadi_warn;
    /**
     * An int flag that stays 0 until setIs_add_flower is called; unlike the string flags, no
     * helper here interprets it.
     */
    private int is_add_flower;
    private String huadi_message;
    private String add_time;
    private String isquick;
    private String left_msg;
    private String bid_id;
    private long appeal_needtime_residue;
    private String appeal_needtime_str;
    private String order_to_id;
    private long agree_time;

    public String getOrder_from_id() {
        return order_from_id;
    }

    public void setOrder_from_id(String order_from_id) {
        this.order_from_id = order_from_id;
    }

    private String order_from_id;

    public String getOrder_to_id() {
        return order_to_id;
    }

    public void setOrder_to_id(String order_to_id) {
        this.order_to_id = order_to_id;
    }

    public long getAgree_time() {
        return agree_time;
    }

    public void setAgree_time(long agree_time) {
        this.agree_time = agree_time;
    }

    public String getDelivery_date_str() {
        return delivery_date_str;
    }

    public void setDelivery_date_str(String delivery_date_str) {
        this.delivery_date_str = delivery_date_str;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayment_amount() {
        return Payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        Payment_amount = payment_amount;
    }

    public String getRefund_num() {
        return refund_num;
    }

    public void setRefund_num(String refund_num) {
        this.refund_num = refund_num;
    }

    /**
     * Static, so it returns the class-wide constant 1 regardless of any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getViolation_end_time() {
        return violation_end_time;
    }

    public void setViolation_end_time(long violation_end_time) {
        this.violation_end_time = violation_end_time;
    }

    private String is_show_map_trace;
    private String is_show_printer;
    /**
     * is_kuaisong and is_kuaisong_order are both ints defaulting to 0 and are set independently of
     * each other.
     */
    private int is_kuaisong;
    private String is_printed;
    /**
     * Defaults to empty text, so getIs_platform_fee returns "" rather than null until set.
     */
    private String is_platform_fee = "";

    public String getIs_not_self_distribution() {
        return is_not_self_distribution;
    }

    public void setIs_not_self_distribution(String is_not_self_distribution) {
        this.is_not_self_distribution = is_not_self_distribution;
    }

    /**
     * Defaults to "0". The getter returns the field unchanged, with no fallback if it is later set
     * to null or empty.
     */
    private String is_not_self_distribution = "0";
    /**
     * Distinct from member_mobile_2 further down and from member_mobile. The three are separate
     * fields, and setting one does not update the others.
     */
    private String member_mobile2;

    public String getIs_show_map_trace() {
        return is_show_map_trace;
    }

    public void setIs_show_map_trace(String is_show_map_trace) {
        this.is_show_map_trace = is_show_map_trace;
    }

    public String getIs_show_printer() {
        return is_show_printer;
    }

    public void setIs_show_printer(String is_show_printer) {
        this.is_show_printer = is_show_printer;
    }

    public int getIs_kuaisong() {
        return is_kuaisong;
    }

    public void setIs_kuaisong(int is_kuaisong) {
        this.is_kuaisong = is_kuaisong;
    }

    public int getIs_kuaisong_order() {
        return is_kuaisong_order;
    }

    public void setIs_kuaisong_order(int is_kuaisong_order) {
        this.is_kuaisong_order = is_kuaisong_order;
    }

    private int is_kuaisong_order;

    public String getIs_printed() {
        return is_printed;
    }

    public void setIs_printed(String is_printed) {
        this.is_printed = is_printed;
    }

    public String getIs_platform_fee() {
        return is_platform_fee;
    }

    public void setIs_platform_fee(String is_platform_fee) {
        this.is_platform_fee = is_platform_fee;
    }

    public String getMember_mobile2() {
        return member_mobile2;
    }

    public void setMember_mobile2(String member_mobile2) {
        this.member_mobile2 = member_mobile2;
    }

    /**
     * Stores a code, but getGoods_type returns a label derived from it, and no accessor returns
     * the code itself.
     */
    private String goods_type;

    /**
     * Maps the stored code to a display label: "0" gives 鲜花, "1" gives 蛋糕, "9" gives 组合, and
     * anything else, including null, gives "". Each comparison puts the literal first, so a null
     * code cannot throw. Passing the result back to setGoods_type stores the label, and after that
     * this method returns "", because a label is not one of the three codes.
     */
    public String getGoods_type() {
        if ("0".equals(goods_type)) {
            return "鲜花";
        } else if ("1".equals(goods_type)) {
            return "蛋糕";
        }else if("9".equals(goods_type)){
            return "组合";
        }
        return "";
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getIs_huadi_store_order() {
        return is_huadi_store_order;
    }

    /**
     * True only for the exact text "1". Null, the empty default, "01" or " 1" all give false, and
     * the literal-first equals keeps null from throwing.
     */
    public boolean isHuadiStoreOrder() {
        if ("1".equals(is_huadi_store_order)) {
            return true;
        }
        return false;
    }

    public void setIs_huadi_store_order(String is_huadi_store_order) {
        this.is_huadi_store_order = is_huadi_store_order;
    }

    /**
     * Goes through getIs_aihuaju_order, which never returns null, so calling equals on its result
     * cannot throw. A null or empty field becomes "0" and yields false.
     */
    public boolean isAihuajuOrder() {
        if (getIs_aihuaju_order().equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as isAihuajuOrder: getIs_huadi_store turns null or empty into "0", so only a
     * stored "1" returns true.
     */
    public boolean isHuadiStore() {
        if (getIs_huadi_store().equals("1")) {
            return true;
        }
        return false;
    }

    public String getIs_aihuaju_order() {
        // TextUtils.isEmpty is true for null and for zero length, so both become "0".
        // Whitespace-only text is not empty and is returned as stored.
        if (TextUtils.isEmpty(is_aihuaju_order)) {
            return "0";
        }
        return is_aihuaju_order;
    }

    public void setIs_aihuaju_order(String is_aihuaju_order) {
        this.is_aihuaju_order = is_aihuaju_order;
    }

    public String getIs_huadi_store() {
        // Same fallback as getIs_aihuaju_order: null or "" become "0", and any other value comes
        // back unchanged.
        if (TextUtils.isEmpty(is_huadi_store)) {
            return "0";
        }
        return is_huadi_store;
    }

    public void setIs_huadi_store(String is_huadi_store) {
        this.is_huadi_store = is_huadi_store;
    }

    public String getHuadi_price() {
        return huadi_price;
    }

    public void setHuadi_price(String huadi_price) {
        this.huadi_price = huadi_price;
    }

    public String getIs_baoyue() {
        // Null or empty become "0", which lets isBaoyue call equals on the result without its own
        // null check.
        if (TextUtils.isEmpty(is_baoyue)) {
            return "0";
        }
        return is_baoyue;
    }

    public void setIs_baoyue(String is_baoyue) {
        this.is_baoyue = is_baoyue;
    }

    public boolean isBaoyue() {
        // Example: with is_baoyue null the getter yields "0" and this returns false; with "1"
        // stored it returns true.
        return getIs_baoyue().equals("1");
    }

    public String getIs_jsd() {
        return is_jsd;
    }

    public void setIs_jsd(String is_jsd) {
        this.is_jsd = is_jsd;
    }

    public String getSeo_ad_http() {
        return seo_ad_http;
    }

    public void setSeo_ad_http(String seo_ad_http) {
        this.seo_ad_http = seo_ad_http;
    }

    public String getSeo_adv_id() {
        return seo_adv_id;
    }

    public void setSeo_adv_id(String seo_adv_id) {
        this.seo_adv_id = seo_adv_id;
    }

    private String examine_expire_time;
    /**
     * The getter hands back this same list object, not a copy, so changes a caller makes to it are
     * seen through this model. It is null until setExamine_log is called.
     */
    private List<LogClass> examine_log;

    public List<LogClass> getExamine_log() {
        return examine_log;
    }

    public void setExamine_log(List<LogClass> examine_log) {
        this.examine_log = examine_log;
    }

    public String getExamine_expire_time() {
        return examine_expire_time;
    }

    public void setExamine_expire_time(String examine_expire_time) {
        this.examine_expire_time = examine_expire_time;
    }

    public String getExamine_count() {
        return examine_count;
    }

    public void setExamine_count(String examine_count) {
        this.examine_count = examine_count;
    }

    /**
     * Static nested type, so an entry holds no reference to an enclosing OrderModel and can be
     * created or serialized on its own. It declares no serialVersionUID, so Java derives one from
     * the class's shape, and changing its fields changes that value. All seven fields are strings
     * with plain accessors.
     */
    public static class LogClass implements Serializable {
        private String id;

        private String order_id;

        private String member_id;

        private String to_id;

        private String type;

        private String log_desc;

        /**
         * Kept as text; this type never parses the value or orders entries by it.
         */
        private String created_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getTo_id() {
            return to_id;
        }

        public void setTo_id(String to_id) {
            this.to_id = to_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLog_desc() {
            return log_desc;
        }

        public void setLog_desc(String log_desc) {
            this.log_desc = log_desc;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }
    }

    /**
     * Declared after the nested class; getExamine_count and setExamine_count above read and write
     * it.
     */
    private String examine_count;

    public String getExamine_time() {
        return examine_time;
    }

    public void setExamine_time(String examine_time) {
        this.examine_time = examine_time;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(String examine_status) {
        this.examine_status = examine_status;
    }

    public String getExamine_desc() {
        return examine_desc;
    }

    public void setExamine_desc(String examine_desc) {
        this.examine_desc = examine_desc;
    }

    private String examine_time;

    public long getAppeal_needtime_residue() {
        return appeal_needtime_residue;
    }

    public void setAppeal_needtime_residue(long appeal_needtime_residue) {
        this.appeal_needtime_residue = appeal_needtime_residue;
    }

    /**
     * examine_status and examine_desc, like examine_time and examine_expire_time, are plain text
     * with no defaults, so each reads null until set.
     */
    private String examine_status;
    private String examine_desc;


    public String getWechat_name() {
        return wechat_name;
    }

    public void setWechat_name(String wechat_name) {
        this.wechat_name = wechat_name;
    }

    private String wechat_name;

    public String getIs_support_three_delivery() {
        return is_support_three_delivery;
    }

    public void setIs_support_three_delivery(String is_support_three_delivery) {
        this.is_support_three_delivery = is_support_three_delivery;
    }

    public String getIs_three_delivery() {
        return is_three_delivery;
    }

    public void setIs_three_delivery(String is_three_delivery) {
        this.is_three_delivery = is_three_delivery;
    }

    public String getSeo_ad_url() {
        return seo_ad_url;
    }

    public void setSeo_ad_url(String seo_ad_url) {
        this.seo_ad_url = seo_ad_url;
    }

    public String getSeo_ad_type() {
        return seo_ad_type;
    }

    public void setSeo_ad_type(String seo_ad_type) {
        this.seo_ad_type = seo_ad_type;
    }

    private String evaluation_state;

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(String evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    private String member_avatar;

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    private String deliver_id;
    private String deliver_user;
    private String deliver_mobile;
    /**
     * store_x_axis and store_y_axis are strings. Anything that needs numbers from them must parse
     * the text and handle null itself.
     */
    private String store_x_axis;
    private String store_y_axis;

    public String getDeliver_id() {
        return deliver_id;
    }

    public void setDeliver_id(String deliver_id) {
        this.deliver_id = deliver_id;
    }

    public String getDeliver_user() {
        return deliver_user;
    }

    public void setDeliver_user(String deliver_user) {
        this.deliver_user = deliver_user;
    }

    public String getDeliver_mobile() {
        return deliver_mobile;
    }

    public void setDeliver_mobile(String deliver_mobile) {
        this.deliver_mobile = deliver_mobile;
    }

    public String getStore_x_axis() {
        return store_x_axis;
    }

    public void setStore_x_axis(String store_x_axis) {
        this.store_x_axis = store_x_axis;
    }

    public String getStore_y_axis() {
        return store_y_axis;
    }

    public void setStore_y_axis(String store_y_axis) {
        this.store_y_axis = store_y_axis;
    }


    private String confirm_time_str;
    private String store_id;

    public String getConfirm_time_str() {
        return confirm_time_str;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setConfirm_time_str(String confirm_time_str) {
        this.confirm_time_str = confirm_time_str;
    }

    /**
     * A second pair, separate from store_x_axis and store_y_axis; setting one pair leaves the
     * other unchanged.
     */
    private String x_axis;
    private String y_axis;

    public String getX_axis() {
        return x_axis;
    }

    public void setX_axis(String x_axis) {
        this.x_axis = x_axis;
    }

    public String getY_axis() {
        return y_axis;
    }

    public void setY_axis(String y_axis) {
        this.y_axis = y_axis;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIsquick() {
        return isquick;
    }

    public void setIsquick(String isquick) {
        this.isquick = isquick;
    }

    public String getRefund_buy_amount() {
        return refund_buy_amount;
    }

    public void setRefund_buy_amount(String refund_buy_amount) {
        this.refund_buy_amount = refund_buy_amount;
    }

    public String getRefund_seller_amount() {
        return refund_seller_amount;
    }

    public void setRefund_seller_amount(String refund_seller_amount) {
        this.refund_seller_amount = refund_seller_amount;
    }

    /**
     * refund_buy_amount, refund_seller_amount and refund_amount are three independent fields.
     * Nothing here keeps them consistent or sums them.
     */
    private String refund_buy_amount;
    private String refund_seller_amount;
    private String bid_price;

    public String getBid_price() {
        return bid_price;
    }

    public void setBid_price(String bid_price) {
        this.bid_price = bid_price;
    }

    public String getSuccess_store_name() {
        return success_store_name;
    }

    public void setSuccess_store_name(String success_store_name) {
        this.success_store_name = success_store_name;
    }

    private String success_store_name;

    public String getBid_id() {
        return bid_id;
    }

    public void setBid_id(String bid_id) {
        this.bid_id = bid_id;
    }

    public String getLeft_msg() {
        return left_msg;
    }

    public void setLeft_msg(String left_msg) {
        this.left_msg = left_msg;
    }

    public int getIs_add_flower() {
        return is_add_flower;
    }

    public void setIs_add_flower(int is_add_flower) {
        this.is_add_flower = is_add_flower;
    }

    /**
     * Separate from attachments further down. Both are List<String>, returned by reference, and
     * null until set.
     */
    private List<String> attachment;

    public List<String> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<String> attachment) {
        this.attachment = attachment;
    }

    /**
     * Primitive long defaulting to 0, so an unset value reads as zero.
     */
    private long limit_time;

    public long getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(long limit_time) {
        this.limit_time = limit_time;
    }

    public String getOrder_source_str() {
        return order_source_str;
    }

    public void setOrder_source_str(String order_source_str) {
        this.order_source_str = order_source_str;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrder_source_reason() {
        return order_source_reason;
    }

    public void setOrder_source_reason(String order_source_reason) {
        this.order_source_reason = order_source_reason;
    }

    public String getComplain_id() {
        return complain_id;
    }

    public void setComplain_id(String complain_id) {
        this.complain_id = complain_id;
    }

    /**
     * order_id and order_sn are both text and set independently, and no check ties one to the
     * other.
     */
    private String order_id;
    private String order_sn;
    private String istopay;
    private String payment;
    private String back_amount;
    private String refund_amount;
    private String delivery_date;
    private String area_info;
    private String receive_address;
    private String remark;
    private String order_amount;
    /**
     * ismobile is an int defaulting to 0, while the other flags in this block, such as if_accept
     * and if_refuse, are strings with no default.
     */
    private int ismobile;
    private String quantity;
    private List<String> attachments;
    private List<String> goods_images;
    private String receive_name;
    private String receive_mobile;
    private String card_description;
    private String goods_material;
    private String goods_thumb;
    private String member_id;
    private String member_name;
    private String member_mobile;
    private String seller_remark;
    private String refund_reason;
    private String if_accept;
    private String if_refuse;
    private String if_confrim;
    private String if_confrim_no_time;
    private String if_refund;
    private String if_remark;
    private String order_state;

    private String status_info;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getIstopay() {
        return istopay;
    }

    public void setIstopay(String istopay) {
        this.istopay = istopay;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getBack_amount() {
        return back_amount;
    }

    public void setBack_amount(String back_amount) {
        this.back_amount = back_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getReceive_address() {
        return receive_address;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public int getIsmobile() {
        return ismobile;
    }

    public void setIsmobile(int ismobile) {
        this.ismobile = ismobile;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public List<String> getGoods_images() {
        return goods_images;
    }

    public void setGoods_images(List<String> goods_images) {
        this.goods_images = goods_images;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getReceive_mobile() {
        return receive_mobile;
    }

    public void setReceive_mobile(String receive_mobile) {
        this.receive_mobile = receive_mobile;
    }

    public String getCard_description() {
        return card_description;
    }

    public void setCard_description(String card_description) {
        this.card_description = card_description;
    }

    public String getGoods_material() {
        return goods_material;
    }

    public void setGoods_material(String goods_material) {
        this.goods_material = goods_material;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getSeller_remark() {
        return seller_remark;
    }

    public void setSeller_remark(String seller_remark) {
        this.seller_remark = seller_remark;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getIf_accept() {
        return if_accept;
    }

    public void setIf_accept(String if_accept) {
        this.if_accept = if_accept;
    }

    public String getIf_refuse() {
        return if_refuse;
    }

    public void setIf_refuse(String if_refuse) {
        this.if_refuse = if_refuse;
    }

    public String getIf_confrim() {
        return if_confrim;
    }

    public void setIf_confrim(String if_confrim) {
        this.if_confrim = if_confrim;
    }

    public String getIf_confrim_no_time() {
        return if_confrim_no_time;
    }

    public void setIf_confrim_no_time(String if_confrim_no_time) {
        this.if_confrim_no_time = if_confrim_no_time;
    }

    public String getIf_refund() {
        return if_refund;
    }

    public void setIf_refund(String if_refund) {
        this.if_refund = if_refund;
    }

    public String getIf_remark() {
        return if_remark;
    }

    public void setIf_remark(String if_remark) {
        this.if_remark = if_remark;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getStatus_info() {
        return status_info;
    }

    public void setStatus_info(String status_info) {
        this.status_info = status_info;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getMember_tel() {
        return member_tel;
    }

    public void setMember_tel(String member_tel) {
        this.member_tel = member_tel;
    }

    public String getMember_mobile_2() {
        return member_mobile_2;
    }

    public void setMember_mobile_2(String member_mobile_2) {
        this.member_mobile_2 = member_mobile_2;
    }

    public List<String> getSend_imgurls() {
        return send_imgurls;
    }

    public void setSend_imgurls(List<String> send_imgurls) {
        this.send_imgurls = send_imgurls;
    }

    public String getFlowers_standard() {
        return flowers_standard;
    }

    public void setFlowers_standard(String flowers_standard) {
        this.flowers_standard = flowers_standard;
    }

    /**
     * Returns the stored list itself, whose elements are FlowerImageItem; it is null until
     * setFlower is called.
     */
    public List<FlowerImageItem> getFlower() {
        return flower;
    }

    public void setFlower(List<FlowerImageItem> flower) {
        this.flower = flower;
    }

    private String invoice_title;
    private String member_tel;
    /**
     * Separate from member_mobile2 earlier in the class; each has its own getter and setter, and
     * they are not kept in step.
     */
    private String member_mobile_2;
    private List<String> send_imgurls;
    private String flowers_standard;
    private List<FlowerImageItem> flower;

    public String getOrder_source() {
        return order_source;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }

    public String getIs_exchange() {
        return is_exchange;
    }

    public void setIs_exchange(String is_exchange) {
        this.is_exchange = is_exchange;
    }

    private String order_source;

    /**
     * is_exchange is the field that isWeOrderSended tests.
     */
    private String is_exchange;
    /**
     * send_mobile is the field that haveSenderPhone tests; it is stored as given, with no format
     * check.
     */
    private String send_mobile;

    public String getSend_mobile() {
        return send_mobile;
    }

    public void setSend_mobile(String send_mobile) {
        this.send_mobile = send_mobile;
    }

    public String getAppeal_datetime() {
        return appeal_datetime;
    }

    public void setAppeal_datetime(String appeal_datetime) {
        this.appeal_datetime = appeal_datetime;
    }

    public String getAppeal_needtime_str() {
        return appeal_needtime_str;
    }

    public void setAppeal_needtime_str(String appeal_needtime_str) {
        this.appeal_needtime_str = appeal_needtime_str;
    }

    /**
     * appeal_datetime is the field that canTousu tests; null, "" and "0" all count as unset there.
     */
    private String appeal_datetime;

    public String getIs_huadi() {
        return is_huadi;
    }

    public void setIs_huadi(String is_huadi) {
        this.is_huadi = is_huadi;
    }

    public List<WeShopGoodsModel> getMiscoGoods() {
        return miscoGoods;
    }

    public void setMiscoGoods(List<WeShopGoodsModel> miscoGoods) {
        this.miscoGoods = miscoGoods;
    }

    /**
     * A list of WeShopGoodsModel, stored and returned by reference and null until setMiscoGoods is
     * called.
     */
    private List<WeShopGoodsModel> miscoGoods;

    public String getHuadi_warn() {
        return huadi_warn;
    }

    public void setHuadi_warn(String huadi_warn) {
        this.huadi_warn = huadi_warn;
    }

    public String getHuadi_message() {
        return huadi_message;
    }

    public void setHuadi_message(String huadi_message) {
        this.huadi_message = huadi_message;
    }

    private String confirm_time;
    private String order_type;
    private String bid_type;
    private String send_name;
    private String pay_state;
    private String store_name;
    private String store_mobile;
    private String refund_state;
    private String markcontent;
    private String province_id;
    private String city_id;
    private String area_id;
    private String delivery_time;

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getBid_type() {
        return bid_type;
    }

    public void setBid_type(String bid_type) {
        this.bid_type = bid_type;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_mobile() {
        return store_mobile;
    }

    public void setStore_mobile(String store_mobile) {
        this.store_mobile = store_mobile;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }

    public String getMarkcontent() {
        return markcontent;
    }

    public void setMarkcontent(String markcontent) {
        this.markcontent = markcontent;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    /**
     * Stored as given, so duplicate entries, empty entries or a null list are kept unchanged.
     */
    private List<String> phoneArr;

    public List<String> getPhoneArr() {
        return phoneArr;
    }

    public void setPhoneArr(List<String> phoneArr) {
        this.phoneArr = phoneArr;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    private String parent_id;

    /**
     * 是否为我方订单，是否派送
     */
    public boolean isWeOrderSended() {
        // Exact-text match on is_exchange with the literal first: null, "" or "0" give false, and
        // only "1" gives true.
        return "1".equals(is_exchange);
    }

    /**
     * 是否提供了发件人
     */
    public boolean haveSenderPhone() {
        // A presence test only. TextUtils.isEmpty treats null and "" as missing, so any other
        // text, even spaces or a malformed number, returns true.
        return !TextUtils.isEmpty(send_mobile);
    }

    /**
     * 是否可以投诉
     */
    public boolean canTousu() {
        // Returns true when appeal_datetime is null, empty or exactly "0". Example: "0" gives
        // true, while "00" or any date text gives false.
        return TextUtils.isEmpty(appeal_datetime) || "0".equals(appeal_datetime);
    }

    /**
     * lock_state and is_upe_order are raw text with no defaults and no interpreting helpers.
     */
    private String lock_state;

    public String getLock_state() {
        return lock_state;
    }

    public void setLock_state(String lock_state) {
        this.lock_state = lock_state;
    }

    private String is_upe_order;

    public String getIs_upe_order() {
        return is_upe_order;
    }

    public void setIs_upe_order(String is_upe_order) {
        this.is_upe_order = is_upe_order;
    }

	/**
	 * message_type is public, so this getter and setter are one of two ways to reach it, and
	 * direct field access skips them.
	 */
	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getAccept_order() {
		return accept_order;
	}

	public void setAccept_order(String accept_order) {
		this.accept_order = accept_order;
	}

	/**
	 * Returns "" by default rather than null, because the field is initialised to empty text.
	 */
	public String getRefuse_error_msg() {
		return refuse_error_msg;
	}

	public void setRefuse_error_msg(String refuse_error_msg) {
		this.refuse_error_msg = refuse_error_msg;
	}
}
