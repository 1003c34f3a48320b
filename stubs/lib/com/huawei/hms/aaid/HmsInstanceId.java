package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for Huawei HMS's {@code HmsInstanceId}: there is no HMS Core here, so no push token is issued.
 */
public class HmsInstanceId {

    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** @return the push token of appId: empty, none is issued */
    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }
}
