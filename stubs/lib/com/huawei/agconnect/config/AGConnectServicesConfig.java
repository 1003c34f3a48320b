package com.huawei.agconnect.config;

import android.content.Context;

/**
 * Stand-in for Huawei AppGallery Connect's {@code AGConnectServicesConfig}: the app has no agconnect-services.json,
 * so no value is configured.
 */
public class AGConnectServicesConfig {

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /** @return the configured value of path: none */
    public String getString(String path) {
        return null;
    }
}
