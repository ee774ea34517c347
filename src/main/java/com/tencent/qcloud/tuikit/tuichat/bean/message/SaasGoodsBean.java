/*
 * Holds one goods record as a flat set of string properties on top of TIMOrderModal, with a getter
 * and setter for each field declared here. Every value, including prices, counts and yes/no flags,
 * is stored and returned as a String with no parsing, trimming or validation, so callers do any
 * numeric or boolean conversion themselves. The accessors share no state and can be called in any
 * order.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

/***
 *  @description saas 商品model
 */
public class SaasGoodsBean extends TIMOrderModal {

    /**
     * Every field starts as null and stays so until its setter runs, because no constructor or
     * initializer here fills them.
     */
    private String micro_goods_detail;
    private String micro_goods_id;
    private String micro_goods_no;
    private String micro_goods_name;
    private String micro_goods_image;
    /**
     * Prices are kept as text, so comparing or adding them needs a parse first; a value such as
     * "12.50" is returned exactly as it was set, never rounded.
     */
    private String goods_original_price;
    private String goods_price;
    private String transfer_unit_price;
    /**
     * Counts and stock are also text, so an empty or non-numeric value is accepted here and only
     * fails where a caller parses it.
     */
    private String sale_count;
    private String stock;
    /**
     * The is_ fields are strings rather than booleans, so nothing here restricts them to two
     * states; the allowed values are whatever the producer writes.
     */
    private String is_sale;
    private String un_sale_remark;
    private String is_verify; //审核状态
    private String examine_fail_remark;//审核失败原因
    private String is_recommend;
    private String is_new;
    /**
     * Kept separate from micro_goods_image, with its own accessor pair, so setting one leaves the
     * other untouched.
     */
    private String micro_goods_image_url;
    private String transfer_price_auto;
    private String is_send;
    /**
     * sourceText and think_count have their accessors placed ahead of the goods fields, but they
     * behave like every other property.
     */
    private String sourceText;
    private String think_count;
    private String message_type;

    /**
     * Getters return the stored reference directly and setters overwrite it, null included, so the
     * last setter call wins.
     */
    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getThink_count() {
        return think_count;
    }

    public void setThink_count(String think_count) {
        this.think_count = think_count;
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

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getMicro_goods_image_url() {
        return micro_goods_image_url;
    }

    public void setMicro_goods_image_url(String micro_goods_image_url) {
        this.micro_goods_image_url = micro_goods_image_url;
    }

    public String getTransfer_price_auto() {
        return transfer_price_auto;
    }

    public void setTransfer_price_auto(String transfer_price_auto) {
        this.transfer_price_auto = transfer_price_auto;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    /**
     * message_type is a plain string field of this subclass, and nothing here links it to any
     * value held by TIMOrderModal.
     */
    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

}
