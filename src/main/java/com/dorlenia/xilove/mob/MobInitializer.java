/*
 * Submits granted privacy-policy consent to MobSDK, then initializes it with the application.
 */
package com.dorlenia.xilove.mob;

import android.app.Application;

import com.mob.MobSDK;

public class MobInitializer {
    public static void init(Application application){
        MobSDK.submitPolicyGrantResult(true,null);
        MobSDK.init(application);
    }
}
