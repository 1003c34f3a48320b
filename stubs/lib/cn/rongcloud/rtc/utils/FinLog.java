package cn.rongcloud.rtc.utils;

import android.util.Log;

/** Stand-in for RongCloud RTC's FinLog: writes to android's log. */
public class FinLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
