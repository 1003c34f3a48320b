/*
 * Starts the IM setup by passing the Application to the RongHelper singleton's init method.
 */
package com.dorlenia.xilove.rong;

import android.app.Application;

/**
 * 初始化融云
 */
public class RongBootstrap {

    public static void init(Application application) {
        RongHelper.getInstance().init(application);
    }
}
