/*
 * Converts dp values to pixels and reads the screen width, using display metrics from the app
 * context.
 */
package com.dorlenia.xilove.util;

import android.util.DisplayMetrics;

import com.dorlenia.xilove.AppContext;

public class DensityUtils {
    private static float density;

    public static int getScreenWidth() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dpToPx(int v) {
        // Density is read once and cached; 50dp at density 2.75 gives (int)(137.5 + 0.5) = 138.
        if (density == 0.0F) {
            density = AppContext.getContext().getResources().getDisplayMetrics().density;
        }

        return (int)((float)v * density + 0.5F);
    }
}
