/*
 * Holds the parsed push-alias reply: getData overrides BaseModel's default of null and returns a
 * Data with the alias and the device ID as text.
 */
package com.zalrafen.zalrafen.model;

/**
 * Reply of api4/device/push: the push alias of this device.
 */
public class AliasEntity extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        private String alias;
        private String device_id;

        public String getAlias() {
            return alias;
        }

        public String getDeviceId() {
            return device_id;
        }
    }
}
