package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for Xiaomi push's {@code Logger}: takes the app's logger; this stand-in writes no log lines.
 */
public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
