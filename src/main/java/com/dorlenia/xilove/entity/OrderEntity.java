package com.dorlenia.xilove.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * A payment order: the pay keys, the WeChat pay parameters and the Alipay order string.
 */
public class OrderEntity {

    private PayEntity config;
    /**
     * orderInfo is kept as a raw fastjson JSONObject, so its keys are not typed or checked here.
     */
    private JSONObject orderInfo;
    /**
     * The Alipay order is one string, unlike the WeChat parameters held as an object above.
     */
    private String orderInfoAlipay;

    public PayEntity getConfig() {
        return config;
    }

    public void setConfig(PayEntity config) {
        this.config = config;
    }

    public JSONObject getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(JSONObject orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderInfoAlipay() {
        return orderInfoAlipay;
    }

    public void setOrderInfoAlipay(String orderInfoAlipay) {
        this.orderInfoAlipay = orderInfoAlipay;
    }
}
