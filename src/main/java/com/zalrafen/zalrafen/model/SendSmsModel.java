/*
 * Holds the SMS-sending reply: getData overrides BaseModel's default of null and returns a Data
 * carrying code_auth as text.
 */
package com.zalrafen.zalrafen.model;

/**
 * Reply of api4/login/new_send_sms.
 */
public class SendSmsModel extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        private String code_auth;

        public String getCode_auth() {
            return code_auth;
        }
    }
}
