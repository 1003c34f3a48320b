/*
 * Holds two static switches that gate logging: isReady is true only when enabled is set and logs
 * is non-null. save is native, so its library is loaded by the static initializer before the first
 * call.
 */
package com.veldavan.face.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

public class LogUtil {
    public static boolean enabled;
    public static LinkedHashMap<String, List<JSONObject>> logs;

    public static boolean isReady() {
        return enabled && logs != null;
    }

    public native static void save(String tag, String key, String content);

    static {
        // initializes the native side used by save()
        Bootstrap.loader.ensureLoaded();
    }
}
