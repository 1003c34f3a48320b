package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMOfflinePushConfig: a vendor push channel's business id and device token. */
public class V2TIMOfflinePushConfig {
    final long businessID;
    final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }
}
