package io.rong.common.fwlog;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for RongCloud IM's LogSplitUtil: writes a log line of keys and values to android's log. */
public class LogSplitUtil {
    public static void write(int level, String tag, String keys, Object... args) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, keys + " " + Arrays.toString(args));
    }
}
