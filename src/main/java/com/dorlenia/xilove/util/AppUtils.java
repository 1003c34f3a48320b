package com.dorlenia.xilove.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.BuildConfig;

/**
 * The app's version (name, code) and its distribution channel (the manifest's "channel" meta-data).
 */
public class AppUtils {

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /** Version name with its build code and channel, for the about screen. */
    public static String getVersionDetail() {
        // Version "1.2.0", code 12 and channel "store" give "1.2.0(12)store"; no separator goes
        // before the channel.
        return BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")" + getAppChannel();
    }

    /** The "channel" meta-data of the manifest, else the build flavour. */
    public static String getAppChannel() {
        try {
            ApplicationInfo info = AppContext.getContext().getPackageManager().getApplicationInfo(
                    AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf is used because a numeric meta-data value comes back as a number, not
            // a String.
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // This is the fallback when there is no "channel" meta-data or the package lookup fails.
        return BuildConfig.FLAVOR;
    }
}
