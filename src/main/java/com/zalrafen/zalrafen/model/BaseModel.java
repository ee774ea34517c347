package com.zalrafen.zalrafen.model;

import java.io.Serializable;

/**
 * The server's reply envelope: status (1 or 200 is success), msg or message, and datas (the
 * encrypted payload of some replies). Subclasses declare their own data and override getData.
 */
public class BaseModel implements Serializable {

    private int status;
    private String msg;
    private String message;
    private String datas;
    /** The raw reply, set after parsing. */
    private transient String jsonStr;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public String getDatas() {
        return datas;
    }

    public boolean isSuccess() {
        return status == 1 || status == 200;
    }

    public Object getData() {
        return null;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
