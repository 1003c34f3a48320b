/*
 * Formats epoch-millisecond timestamps for chat display as fixed date strings, as a relative "time
 * ago" label in Chinese, or by testing whether two message times fall within five minutes of each
 * other. Both fixed formats use shared static formatters in the JVM default time zone.
 */
package com.dorlenia.xilove.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 针对环信的一些工具类
 */
public class ImDateUtil {
    /**
     * 正常的时间格式化
     */
    private static final SimpleDateFormat SDF1 = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat SDF2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 默认时间间隔是五分钟
     */
    private static final long INTERVAL = 5 * 60 * 1000;
    /***
     * 分、时、日、月的毫秒数
     */
    private static final long min = 60 * 1000;
    private static final long hour = 60 * min;
    private static final long DAY = 24 * hour;
    /**
     * A month is approximated as exactly thirty days.
     */
    private static final long Moth = 30 * DAY;

    public static String getTimestampString(long date) {
        return SDF1.format(new Date(date));
    }

    public static String getTimeString(long date) {
        long currentTime = System.currentTimeMillis();
        long distance = currentTime - date;
        // Thresholds are tested largest first with strict greater-than, so exactly one hour
        // (3,600,000 ms) gives "60分钟前"; a future date makes distance negative and yields "刚刚".
        if (distance > Moth) {
            // Integer division truncates, so 45 days gives 1 month.
            long monthDistance = distance / Moth;
            return monthDistance + "月前";
        } else if (distance > DAY) {
            long dayDistance = distance / DAY;
            return dayDistance + "天前";
        } else if (distance > hour) {
            long hourDistance = distance / hour;
            return hourDistance + "小时前";
        } else if (distance > min) {
            long minDistance = distance / min;
            return minDistance + "分钟前";
        } else {
            return "刚刚";
        }
    }

    /**
     * check if message time is close enough to last message time
     *
     * @param lastMsgTime
     * @param timeMsgTime
     * @return boolean
     */
    public static boolean isCloseEnough(long lastMsgTime, long timeMsgTime) {
        // Argument order does not matter, and times exactly five minutes apart are not close
        // enough.
        return Math.abs(timeMsgTime - lastMsgTime) < INTERVAL;

    }

    public static String getTimestampString2(long date) {
        return SDF2.format(new Date(date));
    }

}
