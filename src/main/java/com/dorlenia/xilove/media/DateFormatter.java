/*
 * Formats millisecond timestamps as relative Chinese labels or as fixed date patterns, and tests
 * whether two timestamps are under five minutes apart.
 */
package com.dorlenia.xilove.media;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    private static final SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 获取相对时间（多少天/小时/分钟前）
     */
    public static String getRelativeTime(long timestamp) {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - timestamp;

        // 30L forces long arithmetic, because 30 days is 2,592,000,000 ms, past the int maximum;
        // the smaller units fit in int. Months are counted as 30 days.
        if (diff > 30L * 24 * 60 * 60 * 1000) {
            return diff / (30L * 24 * 60 * 60 * 1000) + "月前";
        } else if (diff > 24 * 60 * 60 * 1000) {
            return diff / (24 * 60 * 60 * 1000) + "天前";
        } else if (diff > 60 * 60 * 1000) {
            return diff / (60 * 60 * 1000) + "小时前";
        } else if (diff > 60 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        }
        // The comparisons are strict, so a difference of exactly 60,000 ms, or a future timestamp,
        // falls through to the just-now label; a 90-minute difference gives 1 hour.
        return "刚刚";
    }

    /**
     * 格式化短时间（MM-dd HH:mm）
     */
    public static String formatShortTime(long timestamp) {
        return shortFormat.format(new Date(timestamp));
    }

    /**
     * 格式化完整时间（yyyy-MM-dd HH:mm）
     */
    public static String formatFullTime(long timestamp) {
        return fullFormat.format(new Date(timestamp));
    }

    /**
     * 判断两个时间戳是否在五分钟内
     */
    public static boolean isWithinFiveMinutes(long time1, long time2) {
        return Math.abs(time2 - time1) < 5 * 60 * 1000;
    }
}
