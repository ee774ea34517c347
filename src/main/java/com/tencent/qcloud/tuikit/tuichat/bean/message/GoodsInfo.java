/*
 * Plain holder for one goods entry kept as public fields: an id, two string lists of images, the
 * material and the quantity.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.util.ArrayList;

public class GoodsInfo {
    public String goods_id;
    public ArrayList<String> goods_image;
    public ArrayList<String> goods_image_picture;
    public String goods_material;
    public String quantity;
}
