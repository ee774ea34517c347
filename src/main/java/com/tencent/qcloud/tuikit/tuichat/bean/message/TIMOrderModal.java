package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.util.List;

/**
 * The payload of the app's custom IM message, bound by Gson for every type. SaasCouponBean and
 * SaasGoodsBean extend it, so none of their field names may appear here.
 */
public class TIMOrderModal {
    public String type;
    public String notice_message;
    public String msg_title;
    public String title;
    public String content;
    public String desc;
    public String delivery_date;
    public String delivery_time;
    public String delivery_date_str;
    public String goods_material;
    public String goods_thumb;
    public List<GoodsInfo> goods_info;
    public List<String> label;
    public String member_id;
    public String order_amount;
    public String payment_amount;
    public String order_from_id;
    public String order_to_id;
    public String order_id;
    public String order_sn;
    public String order_state;
    public String quantity;
    public String receive_address;
    public String area_info;
    public String distance_text;
    public String sources_text;
    public String refuse_reason;
    public String send_time;
    public String expired_time;
    public String link_type;
    public String link_url;
    public String message_image;
    public String role_id;
    public String role_image;
    /**
     * Always text: CustomZalraFenOrderMessageBean turns a number into its string before binding.
     */
    public String im_msg_id;
    public String share_type;
    public String supplier_id;
    public String goods_id;
    public String image_url;
    public String store_id;
}
