/*
 * Records the privacy-policy grant as accepted, then initializes MobSDK with the application.
 */
package com.dorlenia.xilove.mob;

import android.app.Application;

import com.mob.MobSDK;

public class MobUtils {

    public static void init(Application application) {
        MobSDK.submitPolicyGrantResult(true, null);
        MobSDK.init(application);
    }

}
