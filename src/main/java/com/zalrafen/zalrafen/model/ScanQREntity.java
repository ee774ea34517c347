package com.zalrafen.zalrafen.model;

/**
 * Reply of api4/index/qr_code_decrypt: what a scanned code stands for (type "1" order, "2" shop,
 * "4" web login, "5" wrong login code, "6" authorisation guide).
 */
public class ScanQREntity extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        private String type;
        private String store_id;
        private String order_id;
        private String randnumber;

        public String getType() {
            return type;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getRandnumber() {
            return randnumber;
        }
    }
}
