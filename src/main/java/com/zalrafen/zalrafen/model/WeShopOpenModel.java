/*
 * BaseModel subtype adding one string, micro_url, returned exactly as it was set.
 */
package com.zalrafen.zalrafen.model;

public class WeShopOpenModel extends BaseModel{

    private String micro_url;

    public String getMicro_url() {
        return micro_url;
    }

    public void setMicro_url(String micro_url) {
        this.micro_url = micro_url;
    }
}
