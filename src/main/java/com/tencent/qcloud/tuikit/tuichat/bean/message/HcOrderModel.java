/*
 * Public-field bean that Gson fills from the raw JSON of an hc_order message in
 * CustomZalraFenOrderMessageBean. It is Serializable, and Gson creates an ArrayList, which is
 * serializable, for the list field.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.io.Serializable;
import java.util.List;

public class HcOrderModel implements Serializable {
    /**
     * Gson runs the implicit no-arg constructor before binding, so this default survives only when
     * the JSON has no businessID key.
     */
    public String businessID = "hc_order";
    public String area_name;
    public String buy_tel;
    public String city_goods_id;
    /**
     * Becomes 0 when the key is absent; a value that is neither a number nor a numeric string
     * makes the parse throw, and the caller then falls back to its generic label.
     */
    public int city_id;
    public String create_time;
    public String create_time_txt;
    public String delivery_type;
    public String description;
    public String descriptions;
    public String distance;
    public String distance_txt;
    public String zalrafen_member_id;
    public String images;
    public List<String> images_url_arr;
    public String lat;
    public String lng;
    public String member_avatar;
    public String member_id;
    public String member_mobile;
    public String member_name;
    public String order_from_id;
    public String order_to_id;
    public String price;
    public String type;
    public String view_count;
}
