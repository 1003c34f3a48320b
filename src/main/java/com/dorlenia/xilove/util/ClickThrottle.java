/*
 * Gates clicks app-wide with one static timestamp: isFastClick returns true and records the time
 * only when at least 500 ms have passed since the last accepted call, else false.
 */
package com.dorlenia.xilove.util;

/**
 * 点击节流器
 */

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean is = false;
        if (currentTime - lastClickTime < 500) {
            is = false;
        } else {
            is = true;
            lastClickTime = currentTime;
        }
        return is;
    }
}
