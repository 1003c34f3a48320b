/*
 * Converts dp values to pixels with the display density and reports the screen width in pixels,
 * both read from the application's resources.
 */
package com.dorlenia.xilove.utils;

import com.dorlenia.xilove.AppContext;

public class DpUtil {
    private static float scale;

    public static int getWidth() {
        return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(int dpVal) {
        // A scale of 0 means the density is not loaded yet, so it is read once and then reused.
        if(scale == 0) {
            scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        return (int) (scale * dpVal + 0.5f);
    }
}
