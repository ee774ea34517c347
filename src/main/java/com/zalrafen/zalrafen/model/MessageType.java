package com.zalrafen.zalrafen.model;

/**
 * An EventBus message: type says what msg carries (1 login state, 2 Intent to open, 3 text to
 * show, 107 push extras, 108 opened push id, ...).
 */
public class MessageType {

    private int type;
    private Object msg;

    public MessageType() {
    }

    public MessageType(int type, Object msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
