/*
 * BaseEntity subclass that adds one data field typed as PushOrderInfo, read and written through
 * plain accessors.
 */
package com.zalrafen.zalrafen.model;

import com.zalrafen.zalrafen.network.BaseEntity;

public class PushOrderEntity extends BaseEntity{
    private PushOrderInfo data;

    public PushOrderInfo getData() {
        return data;
    }

    public void setData(PushOrderInfo data) {
        this.data = data;
    }
}
