package cn.rongcloud.rtc.utils;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for RongCloud RTC's ReportUtil: writes the SDK's report lines (tag, keys, values) to android's log. */
public class ReportUtil {

    /** What a report line is about. */
    public enum TAG {
        PLAYER_STATE, NETPLAYERPLAY, NETPLAYERPAUSE, NETPLAYERRESUME, NETPLAYERSTOP, NETPLAYERSEEK, NETPLAYERSETVOLUME
    }

    public static void libError(TAG tag, String keys, Object... values) {
        Log.e("RCReport", line(tag, keys, values));
    }

    public static void libStatus(TAG tag, String keys, Object... values) {
        Log.i("RCReport", line(tag, keys, values));
    }

    public static void libTask(TAG tag, String keys, Object... values) {
        Log.d("RCReport", line(tag, keys, values));
    }

    public static void libRes(TAG tag, String keys, Object... values) {
        Log.i("RCReport", line(tag, keys, values));
    }

    private static String line(TAG tag, String keys, Object... values) {
        return tag + " " + keys + " " + Arrays.toString(values);
    }
}
