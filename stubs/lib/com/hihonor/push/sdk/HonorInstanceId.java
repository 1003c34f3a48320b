package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.common.data.ApiException;

/**
 * Stand-in for Honor push's {@code HonorInstanceId}: there is no Honor push service here, so no push token is issued.
 */
public class HonorInstanceId {

    private static final HonorInstanceId INSTANCE = new HonorInstanceId();

    public static HonorInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** @return the push token: empty, none is issued */
    public String getPushToken() throws ApiException {
        return "";
    }
}
