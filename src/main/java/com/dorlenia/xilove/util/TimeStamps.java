/*
 * Formats the current time in the default time zone, either as a compact 17-digit stamp or with
 * underscores between date, time and milliseconds.
 */
package com.dorlenia.xilove.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 帮助获取时间戳
 */

public class TimeStamps {
    private static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");	// 设置日期格式
    private static SimpleDateFormat underscoreFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");	// 设置日期格式

    public static String nowStamp() {
        return stampFormat.format(new Date());
    }
    public static String nowUnderscoreStamp() {
        return underscoreFormat.format(new Date());
    }
}
