/*
 * Callback for another Activity's result; only onSuccess must be implemented, while onFailure and
 * onResult do nothing unless overridden.
 */
package com.dorlenia.xilove.interfaces;

import android.content.Intent;

/**
 * 跳转到其他Activity后回调
 */

public abstract class ActivityResultCallback {

    public abstract void onSuccess(Intent data);

    public void onFailure() {

    }

    public void onResult(int resultCode, Intent data) {

    }

}
