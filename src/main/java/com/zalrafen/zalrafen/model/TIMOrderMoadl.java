/*
 * Holds one order for the chat's order picker, with every value kept as text as the server sent
 * it, including the amounts and the quantity. Only display values have getters. member_id and type
 * are set on this side before the order is sent on.
 */
package com.zalrafen.zalrafen.model;

/**
 * An order as listed for the chat's order picker and sent on as an order message (same JSON as
 * the chat's TIMOrderModal).
 */
public class TIMOrderMoadl {

    /**
     * No number parsing happens here, so an amount such as payment_amount reaches the screen
     * exactly as the server wrote it.
     */
    private String order_id;
    private String order_sn;
    private String order_amount;
    private String payment_amount;
    private String goods_thumb;
    private String goods_material;
    private String quantity;
    private String delivery_date_str;
    private String area_info;
    private String receive_address;
    private String member_id;
    private String type;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    /**
     * Returns the goods_thumb field.
     */
    public String getGoogs_thumb() {
        return goods_thumb;
    }

    public String getGoods_material() {
        return goods_material;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDelivery_date_str() {
        return delivery_date_str;
    }

    public String getArea_info() {
        return area_info;
    }

    public String getReceive_address() {
        return receive_address;
    }

    /**
     * member_id and type have setters only, so they leave the object only when it is serialised,
     * for example as the order message JSON.
     */
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
