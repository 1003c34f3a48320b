package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun number authentication's {@code TokenResultListener}: each answer is a TokenRet as JSON.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
