package com.mobile.auth.gatewayauth.model;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for Aliyun number authentication's {@code TokenRet}: the answer of a token request (its code and, on success, the token).
 */
public class TokenRet {

    private String code;
    private String token;

    public static TokenRet fromJson(String json) {
        return JSON.parseObject(json, TokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
