/*
 * Forwards an AndroidX activity result to a delegate that can be set or swapped after this wrapper
 * is registered; a result that arrives while no delegate is set is dropped.
 */
package com.dorlenia.xilove.interfaces;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * 跳转到其他Context 的回调
 */
public class ActivityResultWrapCallBack implements ActivityResultCallback<ActivityResult> {
    private ActivityResultCallback<ActivityResult> activityResultCallback;

    /**
     * Replacing the delegate affects only results delivered afterwards.
     */
    public void setActivityResultCallback(ActivityResultCallback<ActivityResult> activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(result);
        }
    }
}
