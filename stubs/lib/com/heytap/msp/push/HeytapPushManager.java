package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for OPPO/HeyTap push's {@code HeytapPushManager}: there is no HeyTap push service here, so the device does
 * not support push and a registration ends in the callback's onError with no registration id.
 */
public class HeytapPushManager {

    /** The error of a registration on a device without the push service. */
    private static final int ERROR_NOT_SUPPORTED = -1;

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORTED, "push is not supported on this device");
        }
    }
}
