/*
 * BaseEntity subclass for a scanned QR result. Its Data holds a type, an encrypted code, a code
 * string, order and pay amounts, a verify token and a list of ScanDYGoodsBean goods, all stored
 * exactly as set.
 */
package com.zalrafen.zalrafen.model;

import com.zalrafen.zalrafen.network.BaseEntity;

import java.util.List;

public class ScanDYQREntity extends BaseEntity{

    private Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * Non-static inner class, so constructing one with new needs an enclosing ScanDYQREntity
     * instance.
     */
    public class Data {

        private String type;

        private String encrypted_code;
        private String code_str;
        /**
         * order_money and pay_amount are separate strings; nothing here relates or parses them, so
         * any comparison happens in callers after parsing.
         */
        private String order_money;
        private String pay_amount;
        /**
         * verify_token and encrypted_code pass through unchanged; this class neither checks nor
         * decodes them.
         */
        private String verify_token;
        private List<ScanDYGoodsBean> goods_info;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the stored list itself rather than a copy, so edits a caller makes show up in
         * this object.
         */
        public List<ScanDYGoodsBean> getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(List<ScanDYGoodsBean> goods_info) {
            this.goods_info = goods_info;
        }

        public String getCode_str() {
            return code_str;
        }

        public void setCode_str(String code_str) {
            this.code_str = code_str;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public String getVerify_token() {
            return verify_token;
        }

        public void setVerify_token(String verify_token) {
            this.verify_token = verify_token;
        }

        public String getEncrypted_code() {
            return encrypted_code;
        }

        public void setEncrypted_code(String encrypted_code) {
            this.encrypted_code = encrypted_code;
        }
    }
}
