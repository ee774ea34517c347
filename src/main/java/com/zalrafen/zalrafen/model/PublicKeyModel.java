package com.zalrafen.zalrafen.model;

/**
 * The decrypted datas of api4/index/index?get_key=1: the server's RSA public key.
 */
public class PublicKeyModel extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        private String public_key;

        public String getPublic_key() {
            return public_key;
        }
    }
}
