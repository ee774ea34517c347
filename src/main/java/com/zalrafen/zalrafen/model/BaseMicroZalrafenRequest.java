/*
 * Paging request whose whole object is encrypted into a single request parameter.
 */
package com.zalrafen.zalrafen.model;

import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.utils.EncryptUtilsO;

public class BaseMicroZalrafenRequest extends PageRequest {
    /**
     * Defaults to "1" for every instance until setMicro_encode changes it.
     */
    private String micro_encode = "1";

    public String getMicro_encode() {
        return micro_encode;
    }

    public void setMicro_encode(String micro_encode) {
        this.micro_encode = micro_encode;
    }


    /**
     * Builds a new HttpParams whose only entry is the encrypted form of this object under the key
     * "param". If cryptData throws, the stack trace is printed and an empty HttpParams is
     * returned.
     */
    public HttpParams getMicroZalrafenRequestParams() {
        EncryptUtilsO encrypt = new EncryptUtilsO();
        HttpParams params = new HttpParams();

        try {
            String encryptedText = encrypt.cryptData(this);
            params.put("param", encryptedText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;

    }
}
