/*
 * Forwards each activity result to one swappable callback held in a field; setDelegate can replace
 * it at any time, and a result that arrives while no delegate is set is dropped.
 */
package com.dorlenia.xilove.callback2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Forwards activity results to the currently set delegate, if any.
 */
public class ActivityResultDelegate implements ActivityResultCallback<ActivityResult> {
    private ActivityResultCallback<ActivityResult> delegate;

    
    public void setDelegate(ActivityResultCallback<ActivityResult> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (delegate != null) {
            delegate.onActivityResult(result);
        }
    }
}
