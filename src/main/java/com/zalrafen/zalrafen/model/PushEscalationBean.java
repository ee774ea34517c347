package com.zalrafen.zalrafen.model;

/**
 * One record of an order push: state "0" when PushHandler handled it, "1" when MainActivity
 * opened its order. Kept as JSON for JS (getAppOrderPushLog).
 */
public class PushEscalationBean {

    private String order_id;
    private String state;
    private String user_id;

    public PushEscalationBean(String orderId, String state, String userId) {
        this.order_id = orderId;
        this.state = state;
        this.user_id = userId;
    }
}
