package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun number authentication's {@code PnsReporter}: the SDK's log switch.
 */
public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
