/*
 * Formats durations and builds upload file names, upload paths and log paths from the session's
 * user id, a timestamp and a random suffix. formatDuration and concat reuse static StringBuilders
 * that are cleared at the start of each call, so each result is a new String built in shared
 * storage.
 */
package com.dorlenia.xilove.util;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.config.UserSession;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * - 字符串处理工具方法 -
 */
public class StringUtils {
    /**
     * One decimal place, rounded half up, trailing zero dropped: 1.25 gives "1.3", 2.0 gives "2".
     */
    private static DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");

    static {
        oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Up to two decimals, cut toward zero: 1.239 gives "1.23", 1.5 gives "1.5".
     */
    private static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");

    static {
        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
    }


    /**
     * An optional sign followed by zero or more digits, so "-" alone also matches.
     */
    private static Pattern numberPattern = Pattern.compile("^[-\\+]?[\\d]*$");
    private static Random random = new Random();
    private static StringBuilder concatBuilder = new StringBuilder();

    private static StringBuilder timeBuilder = new StringBuilder();

    /**
     * 接受一个毫秒数 返回对应的 时:分:秒
     */
    public static String formatDuration(long millisec) {

        // Example: 3725000 ms gives hour 1, minute 2, second 5 and returns "01:02:05"; 65000 ms
        // gives "01:05", since the hour part is left out when it is zero.
        int hour = (int) (millisec / (1000 * 60 * 60));

        int minute = (int) ((millisec % (1000 * 60 * 60)) / (1000 * 60));

        int second = (int) (millisec % (1000 * 60) / 1000);

        timeBuilder.delete(0, timeBuilder.length());

        if (hour > 0) {
            if (hour < 10) {
                timeBuilder.append("0");
            }

            timeBuilder.append(String.valueOf(hour));

            timeBuilder.append(":");

        }

        if (minute > 0) {

            if (minute < 10) {
                timeBuilder.append("0");
            }

            timeBuilder.append(String.valueOf(minute));

            timeBuilder.append(":");

        } else {

            timeBuilder.append("00:");

        }

        if (second > 0) {

            if (second < 10) {
                timeBuilder.append("0");
            }

            timeBuilder.append(String.valueOf(second));

        } else {

            timeBuilder.append("00");

        }

        return timeBuilder.toString();

    }

    public static String buildUploadPath(String folder) {
        // random.nextInt(9999) gives 0 to 9998, appended right after the timestamp with no padding
        // or separator.
        return "appFile/" + UserSession.getInstance().getUserId() + "/" + folder + "/android_" + TimeStamps.nowUnderscoreStamp() + random.nextInt(9999);
    }

    public static boolean isInteger(String s) {
        return numberPattern.matcher(s).matches();
    }

    public static String generateFileName() {
        return "android_" + UserSession.getInstance().getUserId() + "_" + TimeStamps.nowUnderscoreStamp() + random.nextInt(9999);
    }

    // 日志上传路径
    public static String buildLogPath(String folder) {
        return "app/logs/" + DeviceIdUtils.getDeviceId(AppContext.getContext()) + "/" + UserSession.getInstance().getUserId() + "/" + folder;
    }

    public static String concat(String... strings) {
        // A null argument is appended as "null"; no arguments give an empty string.
        concatBuilder.delete(0, concatBuilder.length());
        for (String s : strings) {
            concatBuilder.append(s);
        }
        return concatBuilder.toString();
    }


}
