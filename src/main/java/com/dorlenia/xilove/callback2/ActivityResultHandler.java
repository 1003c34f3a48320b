/*
 * Abstract base for result receivers: subclasses must implement onResult; the other hooks default
 * to empty.
 */
package com.dorlenia.xilove.callback2;

import android.content.Intent;

public abstract class ActivityResultHandler {
    public abstract void onResult(Intent data);

    public void onActivityResult(int resultCode, Intent data) {}


    public void onReset() {}

}
