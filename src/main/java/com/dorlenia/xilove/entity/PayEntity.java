/*
 * Mutable holder of four pay key strings, one for WeChat and three for Alipay, each set and read
 * through its own accessor with nothing checked.
 */
package com.dorlenia.xilove.entity;

/**
 * The pay keys an order comes with.
 */
public class PayEntity {

    /**
     * WeChat app id; null until setWx_appid is called.
     */
    private String wx_appid;
    /**
     * The three aliapp fields are the Alipay keys and are stored independently of each other.
     */
    private String aliapp_key;
    private String aliapp_partner;
    private String aliapp_seller_id;

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public String getAliapp_key() {
        return aliapp_key;
    }

    public void setAliapp_key(String aliapp_key) {
        this.aliapp_key = aliapp_key;
    }

    public String getAliapp_partner() {
        return aliapp_partner;
    }

    public void setAliapp_partner(String aliapp_partner) {
        this.aliapp_partner = aliapp_partner;
    }

    public String getAliapp_seller_id() {
        return aliapp_seller_id;
    }

    public void setAliapp_seller_id(String aliapp_seller_id) {
        this.aliapp_seller_id = aliapp_seller_id;
    }
}
