/*
 * Serializable data holder for one goods entry, with every field kept as a String exactly as set,
 * prices and counts included, so nothing here parses, formats or checks values. Each getter
 * returns the last value passed to its setter, or null if none was set. Because it is
 * Serializable, an instance can go through Java serialization, for example inside an Android
 * Intent or Bundle.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

public class WeShopGoodsModel implements Serializable{
    private String goods_id;
    private String goods_img;
    private String goods_name;
    private String goods_price;
    /**
     * Stored separately from goods_price; the class never compares or derives one price from the
     * other.
     */
    private String proxy_price;
    /**
     * Counts are held as text, so callers must parse them before doing arithmetic; a value such as
     * "12" stays the string "12" here.
     */
    private String visit_num;
    private String sell_num;
    private String url;
    private String goods_introduce;
    /**
     * Flag kept as text; the class defines no accepted values for it.
     */
    private String is_zalrafen_sale;
    private String audit_fail;
    private String order_price;


    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getAudit_fail() {
        return audit_fail;
    }

    public void setAudit_fail(String audit_fail) {
        this.audit_fail = audit_fail;
    }

    public String getGoods_introduce() {
        return goods_introduce;
    }

    public String getIs_zalrafen_sale() {
        return is_zalrafen_sale;
    }

    public void setIs_zalrafen_sale(String is_zalrafen_sale) {
        this.is_zalrafen_sale = is_zalrafen_sale;
    }

    public void setGoods_introduce(String goods_introduce) {
        this.goods_introduce = goods_introduce;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getProxy_price() {
        return proxy_price;
    }

    public void setProxy_price(String proxy_price) {
        this.proxy_price = proxy_price;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public String getSell_num() {
        return sell_num;
    }

    public void setSell_num(String sell_num) {
        this.sell_num = sell_num;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
