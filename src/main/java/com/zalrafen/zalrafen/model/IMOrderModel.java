/*
 * Response model whose getData override narrows BaseModel's result to a list of TIMOrderMoadl
 * entries.
 */
package com.zalrafen.zalrafen.model;

import java.util.List;

/**
 * 描述：获取最新的订单
 */
public class IMOrderModel extends BaseModel {
    private List<TIMOrderMoadl> data;

    @Override
    public List<TIMOrderMoadl> getData() {
        return data;
    }

    public void setData(List<TIMOrderMoadl> data) {
        this.data = data;
    }
}
