/*
 * Carries the WeChat pay values from the server. Being Serializable lets it travel in an Intent's
 * extras.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

/**
 * WeChat pay parameters from the server (and a mini program path), handed to WXEntryActivity.
 */
public class WXPayResult implements Serializable {

    /**
     * The seven pay values have getters only, so they come from whatever built the object, for
     * example a JSON parser.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String package_str;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * path is the only field with a setter, so it can be added to a result after parsing.
     */
    private String path;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage_str() {
        return package_str;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
