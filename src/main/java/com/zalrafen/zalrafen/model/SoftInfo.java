/*
 * A mutable holder of the alias, register ID and device ID. registerId has a getter but no setter,
 * and deviceId has a setter but no getter.
 */
package com.zalrafen.zalrafen.model;

/**
 * This device's push identity, kept by SharedPreferencesUtils.
 */
public class SoftInfo {

    private String alias;
    private String registerId;
    private String deviceId;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
