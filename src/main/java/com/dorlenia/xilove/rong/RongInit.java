/*
 * Hands the application to the RongHelper singleton for its setup.
 */
package com.dorlenia.xilove.rong;

import android.app.Application;

public class RongInit {
    public static void init(Application application) {
        RongHelper.getInstance().init(application);
    }
}
