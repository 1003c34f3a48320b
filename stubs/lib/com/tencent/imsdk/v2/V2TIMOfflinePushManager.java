package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for Tencent IM SDK v2's V2TIMOfflinePushManager: hands the vendor push token to the relay. */
public class V2TIMOfflinePushManager {

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("businessID", config.businessID);
        body.put("deviceToken", config.token);
        V2TIMManager.getInstance().call("pushConfig", body, callback);
    }
}
