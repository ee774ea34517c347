/*
 * Pushed order with an id, an amount kept as a string and a list of PushGoodsInfo lines.
 */
package com.zalrafen.zalrafen.model;

import java.util.List;

public class PushOrderInfo {

    private String order_id;
    private String order_amount;
    private List<PushGoodsInfo> order_goods;


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object; it is null
     * when never set.
     */
    public List<PushGoodsInfo> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<PushGoodsInfo> order_goods) {
        this.order_goods = order_goods;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }


}
