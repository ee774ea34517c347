package com.zalrafen.zalrafen.network;

import java.io.Serializable;

/**
 * Envelope of a main API reply, read by Gson: status (1 or 200 is success) and msg. Subclasses
 * declare their own data.
 */
public class BaseEntity implements Serializable {

    private int status;
    private String msg;
    /** The raw reply, set after parsing. */
    private transient String jsonStr;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return status == 1 || status == 200;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
