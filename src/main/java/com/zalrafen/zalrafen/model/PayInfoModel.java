/*
 * Response model whose data carries payment parameters as strings: the order sn, the amount,
 * notify and return URLs, a partner id, two key strings and a signed digest. getData overrides
 * BaseModel's accessor with the narrower Data type.
 */
package com.zalrafen.zalrafen.model;

public class PayInfoModel extends BaseModel{
    private Data data;
    @Override
    public Data  getData() {
        return data;
    }
    public void setData(Data data){
        this.data=data;
    }
    /**
     * Non-static inner class, so constructing one with new needs an enclosing PayInfoModel
     * instance.
     */
    public class Data{
        private String pay_sn;//订单id
        /**
         * Kept as a string, so arithmetic needs parsing; for example, "1050" fen is 10.50 yuan.
         */
        private String pdr_amount;//分为单位金额
        private String notify_url;//后台通知地址
        private String return_url;//前端回调地址
        /**
         * partnerID, the two key strings and payinfo are stored and returned exactly as set, with
         * no checking or transformation here.
         */
        private  String partnerID;//商户号
        private  String rsaprivateKey;
        private  String psapublicKey;
        private  String payinfo;//签章的摘要
        
        public String getPay_sn(){
            return pay_sn;
        }
        public void setPay_sn(String pay_sn){
            this.pay_sn=pay_sn;
        }

        public String getPdr_amount() {
            return pdr_amount;
        }

        public void setPdr_amount(String pdr_amount) {
            this.pdr_amount = pdr_amount;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getReturn_url() {
            return return_url;
        }

        public void setReturn_url(String return_url) {
            this.return_url = return_url;
        }

        public String getPartnerID() {
            return partnerID;
        }

        public void setPartnerID(String partnerID) {
            this.partnerID = partnerID;
        }

        public String getRsaprivateKey() {
            return rsaprivateKey;
        }

        public void setRsaprivateKey(String rsaprivateKey) {
            this.rsaprivateKey = rsaprivateKey;
        }

        public String getPsapublicKey() {
            return psapublicKey;
        }

        public void setPsapublicKey(String psapublicKey) {
            this.psapublicKey = psapublicKey;
        }

        public String getPayinfo() {
            return payinfo;
        }

        public void setPayinfo(String payinfo) {
            this.payinfo = payinfo;
        }
    }
}
