package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK's {@code MobSDK}: set-up and the privacy-policy answer are accepted; there is no Mob service here.
 */
public class MobSDK {

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
    }
}
