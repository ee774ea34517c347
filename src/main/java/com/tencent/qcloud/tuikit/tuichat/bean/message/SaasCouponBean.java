/*
 * Holds the coupon payload of a saas_coupon message, which CustomZalraFenOrderMessageBean binds
 * from the raw JSON string with Gson. Because the class extends TIMOrderModal, a single parse
 * fills both the inherited order fields and the coupon fields declared here. Gson writes the
 * private fields by reflection, matching JSON keys to the exact field names. The accessors simply
 * pass values through, with no checks. GoodsListBean describes each entry of goods_list, and
 * CouponCountBean holds the nested coupon_count object.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.util.List;

public class SaasCouponBean extends TIMOrderModal {
    //微花店优惠券消息数据
    private String micro_coupon_id;
    /**
     * Field names double as JSON keys, because there is no renaming annotation, so renaming a
     * field silently stops it from being filled. Gson also rejects the class if a field here has
     * the same name as one inherited from TIMOrderModal.
     */
    private String micro_store_id;
    /**
     * Amounts are kept as strings: Gson copies a JSON number into a String field as its text, so
     * any arithmetic has to parse the value first.
     */
    private String coupon_price;
    private String use_price;
    private String coupon_use_type;
    private String coupon_use_type_text;
    private String use_price_text;
    private String use_price_text2;

    private String stock;
    private String use_date;
    private String use_date_text;
    private String limit_count;
    private String start_time;
    private String end_time;
    /**
     * Stays 0 when the key is absent. A non-numeric value throws during parsing, which makes the
     * caller drop the whole message to its fallback label.
     */
    private int status;
    /**
     * Filled from a nested JSON object; a JSON string or array under this key fails the parse.
     */
    private CouponCountBean coupon_count;
    private String is_send;
    /**
     * A key separate from the inherited type field that CustomZalraFenOrderMessageBean switches
     * on.
     */
    private String message_type;
    /**
     * Null, not an empty list, when the key is absent, so callers need a null check before
     * iterating.
     */
    private List<GoodsListBean> goods_list;

    /**
     * These accessors read and write the raw field, so each getter returns null for a key the JSON
     * did not contain.
     */
    public String getMicro_coupon_id() {
        return micro_coupon_id;
    }

    public void setMicro_coupon_id(String micro_coupon_id) {
        this.micro_coupon_id = micro_coupon_id;
    }

    public String getMicro_store_id() {
        return micro_store_id;
    }

    public void setMicro_store_id(String micro_store_id) {
        this.micro_store_id = micro_store_id;
    }

    /**
     * Returns the price exactly as received, for example "10" or "10.00", with no formatting
     * applied.
     */
    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getUse_price() {
        return use_price;
    }

    public void setUse_price(String use_price) {
        this.use_price = use_price;
    }

    public String getUse_price_text() {
        return use_price_text;
    }

    public void setUse_price_text(String use_price_text) {
        this.use_price_text = use_price_text;
    }

    public String getUse_price_text2() {
        return use_price_text2;
    }

    public void setUse_price_text2(String use_price_text2) {
        this.use_price_text2 = use_price_text2;
    }

    public String getCoupon_use_type() {
        return coupon_use_type;
    }

    public void setCoupon_use_type(String coupon_use_type) {
        this.coupon_use_type = coupon_use_type;
    }

    public String getCoupon_use_type_text() {
        return coupon_use_type_text;
    }

    public void setCoupon_use_type_text(String coupon_use_type_text) {
        this.coupon_use_type_text = coupon_use_type_text;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getUse_date_text() {
        return use_date_text;
    }

    public void setUse_date_text(String use_date_text) {
        this.use_date_text = use_date_text;
    }

    /**
     * The count is kept as text, as received from the payload.
     */
    public String getLimit_count() {
        return limit_count;
    }

    public void setLimit_count(String limit_count) {
        this.limit_count = limit_count;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Returns 0 both when the JSON says 0 and when the key is missing, so the two cases can't be
     * told apart here.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The return type is the private nested CouponCountBean, so only code inside SaasCouponBean
     * can call methods on the result.
     */
    public CouponCountBean getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(CouponCountBean coupon_count) {
        this.coupon_count = coupon_count;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    /**
     * Returns the list instance Gson created, not a copy, so changes made through it alter this
     * bean.
     */
    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }


    /**
     * Static nested, so an entry holds no reference to a coupon bean, and Gson binds each element
     * of goods_list into one of these.
     */
    public static class GoodsListBean {
        /**
         * Both category fields are string lists, so a JSON array of objects under these keys fails
         * the parse.
         */
        public List<String> getCate_ids() {
            return cate_ids;
        }

        public void setCate_ids(List<String> cate_ids) {
            this.cate_ids = cate_ids;
        }

        public List<String> getCate_list() {
            return cate_list;
        }

        public void setCate_list(List<String> cate_list) {
            this.cate_list = cate_list;
        }

        private String micro_goods_id;
        private String micro_goods_no;
        private String micro_goods_name;
        private String micro_goods_detail;
        private String micro_goods_image;
        /**
         * Declared as a single String, so a JSON array under this key fails the whole coupon
         * parse.
         */
        private String micro_goods_image_list;
        private String goods_price;
        private String goods_original_price;
        private String transfer_unit_price;
        private String sale_count;
        private String stock;
        private String is_sale;
        private String un_sale_remark;
        private String store_id;


        private String is_verify;
        private String examine_fail_remark;
        private String is_recommend;
        private String micro_goods_image_url;
        /**
         * Null when the key is absent, not an empty list.
         */
        private List<String> cate_ids;
        private List<String> cate_list;

        /**
         * Returns the store id of this goods entry exactly as received.
         */
        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getMicro_goods_id() {
            return micro_goods_id;
        }

        public void setMicro_goods_id(String micro_goods_id) {
            this.micro_goods_id = micro_goods_id;
        }

        public String getMicro_goods_no() {
            return micro_goods_no;
        }

        public void setMicro_goods_no(String micro_goods_no) {
            this.micro_goods_no = micro_goods_no;
        }

        public String getMicro_goods_name() {
            return micro_goods_name;
        }

        public void setMicro_goods_name(String micro_goods_name) {
            this.micro_goods_name = micro_goods_name;
        }

        public String getMicro_goods_detail() {
            return micro_goods_detail;
        }

        public void setMicro_goods_detail(String micro_goods_detail) {
            this.micro_goods_detail = micro_goods_detail;
        }

        public String getMicro_goods_image() {
            return micro_goods_image;
        }

        public void setMicro_goods_image(String micro_goods_image) {
            this.micro_goods_image = micro_goods_image;
        }

        public String getMicro_goods_image_list() {
            return micro_goods_image_list;
        }

        public void setMicro_goods_image_list(String micro_goods_image_list) {
            this.micro_goods_image_list = micro_goods_image_list;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_original_price() {
            return goods_original_price;
        }

        public void setGoods_original_price(String goods_original_price) {
            this.goods_original_price = goods_original_price;
        }

        public String getTransfer_unit_price() {
            return transfer_unit_price;
        }

        public void setTransfer_unit_price(String transfer_unit_price) {
            this.transfer_unit_price = transfer_unit_price;
        }

        public String getSale_count() {
            return sale_count;
        }

        public void setSale_count(String sale_count) {
            this.sale_count = sale_count;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getIs_sale() {
            return is_sale;
        }

        public void setIs_sale(String is_sale) {
            this.is_sale = is_sale;
        }

        public String getUn_sale_remark() {
            return un_sale_remark;
        }

        public void setUn_sale_remark(String un_sale_remark) {
            this.un_sale_remark = un_sale_remark;
        }

        public String getIs_verify() {
            return is_verify;
        }

        public void setIs_verify(String is_verify) {
            this.is_verify = is_verify;
        }

        public String getExamine_fail_remark() {
            return examine_fail_remark;
        }

        public void setExamine_fail_remark(String examine_fail_remark) {
            this.examine_fail_remark = examine_fail_remark;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public String getMicro_goods_image_url() {
            return micro_goods_image_url;
        }

        public void setMicro_goods_image_url(String micro_goods_image_url) {
            this.micro_goods_image_url = micro_goods_image_url;
        }

    }

    /**
     * Private static nested type bound from the coupon_count object. Its four counters are kept as
     * strings, so any arithmetic on them has to parse the text first.
     */
    private static class CouponCountBean {
        private String surplus_count;
        private String use_count;
        private String get_count;
        private String use_amount;

        public String getSurplus_count() {
            return surplus_count;
        }

        public void setSurplus_count(String surplus_count) {
            this.surplus_count = surplus_count;
        }

        public String getUse_count() {
            return use_count;
        }

        public void setUse_count(String use_count) {
            this.use_count = use_count;
        }

        public String getGet_count() {
            return get_count;
        }

        public void setGet_count(String get_count) {
            this.get_count = get_count;
        }

        /**
         * Returns the value as received text, or null when the nested object lacks the key.
         */
        public String getUse_amount() {
            return use_amount;
        }

        public void setUse_amount(String use_amount) {
            this.use_amount = use_amount;
        }

    }

}
