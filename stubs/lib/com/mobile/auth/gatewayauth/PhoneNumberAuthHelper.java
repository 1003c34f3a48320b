package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for Aliyun number authentication's {@code PhoneNumberAuthHelper}: no carrier gateway is reachable here, so
 * the environment check says one-key login is unavailable and a token request fails through the TokenResultListener.
 * The auth page settings are accepted.
 */
public class PhoneNumberAuthHelper {

    /** The code of a failed token request. */
    private static final String CODE_GET_TOKEN_FAIL = "600011";

    private static PhoneNumberAuthHelper sInstance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.listener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Whether this network allows one-key login: never here. */
    public boolean checkEnvAvailable() {
        return false;
    }

    /** Asks the carrier for a login token; the request fails. */
    public void getLoginToken(Context context, int timeout) {
        if (listener != null) {
            JSONObject ret = new JSONObject();
            ret.put("code", CODE_GET_TOKEN_FAIL);
            ret.put("msg", "one-key login is not available");
            listener.onTokenFailed(ret.toJSONString());
        }
    }

    public void quitLoginPage() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void userControlAuthPageCancel() {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }
}
