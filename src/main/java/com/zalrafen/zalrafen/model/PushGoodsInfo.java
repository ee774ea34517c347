package com.zalrafen.zalrafen.model;

/**
 * One goods line of a pushed order.
 */
public class PushGoodsInfo {

    private String goods_material;
    private String[] goods_image;

    public String getGoods_material() {
        return goods_material;
    }

    public String[] getGoods_image() {
        return goods_image;
    }
}
