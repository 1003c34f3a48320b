/*
 * Caches the device brand and manufacturer from android.os.Build, reading each one under a lock on
 * the class and logging the value read.
 */
package com.dorlenia.xilove.media;

import android.os.Build;
import android.util.Log;

public final class BuildInfo {
    private static String brand = "";
    private static String manufacturer = "";

    public static String getBrand() {
        // An empty value counts as not yet read, so on a device whose Build value is empty it is
        // re-read and logged on every call.
        if (brand == null || brand.isEmpty()) {
            synchronized (BuildInfo.class) {
                if (brand == null || brand.isEmpty()) {
                    brand = Build.BRAND;
                    Log.i("TUIBuild", "get BRAND by Build.BRAND :" + brand);
                }
            }
        }
        return brand;

    }

    public static String getManufacturer() {
        if (manufacturer == null || manufacturer.isEmpty()) {
            synchronized (BuildInfo.class) {
                if (manufacturer == null || manufacturer.isEmpty()) {
                    manufacturer = Build.MANUFACTURER;
                    Log.i("TUIBuild", "get MANUFACTURER by Build.MANUFACTURER :" + manufacturer);
                }
            }
        }
        return manufacturer;
    }
}
