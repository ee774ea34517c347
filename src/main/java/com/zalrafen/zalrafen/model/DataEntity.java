package com.zalrafen.zalrafen.model;

/**
 * A reply handed to JS as it came (APIHelper.request): status, msg, data (the decrypted text when
 * the reply was encrypted) and the raw reply as jsonStr.
 */
public class DataEntity {

    private int status;
    private String msg;
    private Object data;
    private String jsonStr;

    public boolean isSuccess() {
        return status == 1 || status == 200;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
