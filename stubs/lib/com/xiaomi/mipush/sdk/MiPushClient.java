package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi push's {@code MiPushClient}: there is no MiPush service here, so registering issues no
 * registration id.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** @return the registration id: none */
    public static String getRegId(Context context) {
        return null;
    }
}
