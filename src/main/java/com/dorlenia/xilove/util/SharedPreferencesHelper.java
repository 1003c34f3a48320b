/*
 * Wraps one private preferences file named "SharedPreferences", opened once through the singleton
 * and shared by every caller. Reads fall back to a default when a key is absent. Each write or
 * removal builds its own editor and applies it, so the in-memory value changes at once while the
 * disk write happens in the background.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlenia.xilove.AppContext;

/**
 * SharedPreferences 工具，单例
 */
public class SharedPreferencesHelper {
    /**
     * Opened in the constructor and never reassigned afterwards.
     */
    private SharedPreferences preferences;
    private static SharedPreferencesHelper instance = null;

    private SharedPreferencesHelper() {
        // 使用应用上下文获取共享偏好设置
        preferences = AppContext.getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }


    /**
     * Double-checked lazy init; instance is not volatile, and the constructor reads
     * AppContext.getContext(), so the first call must come after the application context exists.
     */
    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public Long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void remove(String... keys) {
        // All keys are removed in one editor and applied together; with no keys the apply changes
        // nothing.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }


}
