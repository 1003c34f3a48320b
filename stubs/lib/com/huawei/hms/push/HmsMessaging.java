package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for Huawei HMS push's {@code HmsMessaging}: turning push on succeeds; the token then stays empty
 * (HmsInstanceId), since there is no HMS Core here.
 */
public class HmsMessaging {

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> turnOnPush() {
        return new Task<>(true, null);
    }
}
