/*
 * Caches the screen width, screen height and status bar height in pixels inside a lazily created,
 * process-wide instance.
 */
package com.dorlenia.xilove.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dorlenia.xilove.AppContext;

public class ScreenInfo {
    private static ScreenInfo sInstance;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    @SuppressLint("InternalInsetResource")
    private ScreenInfo() {
        Context context = AppContext.getContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        try {
                // Looks up the platform's status_bar_height dimen by name; if the id is missing or
                // the lookup throws, the height stays 0.
                int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarId > 0) {
                    statusBarHeight = resources.getDimensionPixelSize(statusBarId);
                }
        } catch (Exception e) {
        }

    }

    /**
     * Double-checked locking creates the instance on first call; all values are read then and
     * never refreshed, so a later rotation or resize is not reflected.
     */
    public static ScreenInfo getInstance() {
        if (sInstance == null) {
            synchronized (ScreenInfo.class) {
                if (sInstance == null) {
                    sInstance = new ScreenInfo();
                }
            }
        }

        return sInstance;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }
}
