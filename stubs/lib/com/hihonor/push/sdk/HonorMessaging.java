package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.tasks.Task;

/**
 * Stand-in for Honor push's {@code HonorMessaging}: turning push on succeeds; the token then stays empty
 * (HonorInstanceId), since there is no Honor push service here.
 */
public class HonorMessaging {

    private static final HonorMessaging INSTANCE = new HonorMessaging();

    public static HonorMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> turnOnPush() {
        return new Task<>(true, null);
    }
}
