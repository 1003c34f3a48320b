package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMSDKConfig: the log level given to initSDK. */
public class V2TIMSDKConfig {
    int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
