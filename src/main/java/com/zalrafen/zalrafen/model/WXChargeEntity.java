/*
 * A mutable holder of the seven WeChat pay request values, all kept as text, with a getter and a
 * setter for each one. No value is checked or computed here.
 */
package com.zalrafen.zalrafen.model;

/**
 * WeChat pay parameters as JS or a page sends them.
 */
public class WXChargeEntity {

    private String appid;
    private String noncestr;
    private String package_str;
    private String partnerid;
    private String prepayid;
    /**
     * sign is stored as given, and this class computes no signature, so changing another field
     * after it was set leaves sign unchanged.
     */
    private String sign;
    /**
     * timestamp is text, so its digits pass through unchanged, with no numeric range check.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackage_str() {
        return package_str;
    }

    public void setPackage_str(String package_str) {
        this.package_str = package_str;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
