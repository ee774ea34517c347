package com.zalrafen.zalrafen.network;

import java.io.Serializable;

/**
 * Envelope of a main API reply, read by Gson: its status (1 or 200 is success). Subclasses
 * declare their own data.
 */
public class BaseEntity implements Serializable {

    private int status;
    /** The raw reply, set after parsing. */
    private transient String jsonStr;

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == 1 || status == 200;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
