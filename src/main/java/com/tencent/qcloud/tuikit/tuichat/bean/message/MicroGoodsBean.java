package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.util.List;

/**
 * A micro store's goods, bound by Gson from the whole payload of a "micro_goods" message.
 */
public class MicroGoodsBean {
    private List<GoodsDataBean> goods_data;

    public List<GoodsDataBean> getGoods_data() {
        return goods_data;
    }

    public static class GoodsDataBean {
        private String head_img;
        private String goods_name;
        private String sell_point;
        /**
         * An integer as text; the card shows it as the number sold.
         */
        private String stock;
        private String price;
        /**
         * The member who sells it.
         */
        private String member_id;

        public String getHead_img() {
            return head_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getSell_point() {
            return sell_point;
        }

        public String getStock() {
            return stock;
        }

        public String getPrice() {
            return price;
        }

        public String getMember_id() {
            return member_id;
        }
    }
}
