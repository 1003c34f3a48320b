/*
 * Builds log tags from a prefix, a name and a suffix, and writes the records through LogSplitUtil
 * at a given level. The app and lib helpers choose the prefix "A-" or "L-" and a suffix, and all
 * of them end in report. report joins the tag and passes the level, keys and values on to write.
 * When no level is given, the error suffix gets level 2 and every other suffix gets level 4.
 */
package cn.rongcloud.rtc.media.player.utils;

import io.rong.common.fwlog.LogSplitUtil;

public class PlayerReportUtil {
    public static final int CODE_SUCCESS = 0;

    public static final String PREFIX_LIB = "L-";
    public static final String PREFIX_APP = "A-";

    public static final String SUFFIX_OPERATE = "-O";
    public static final String SUFFIX_ERROR = "-E";
    public static final String SUFFIX_RESULT = "-R";
    public static final String SUFFIX_TASK = "-T";
    public static final String SUFFIX_STATUS = "-S";

    public static final String KEY_CODE = "code";
    public static final String KEY_ROOMID = "roomId";
    /**
     * Evaluates to "roomId|code", naming the two values that appRes and libRes pass after it.
     */
    public static final String KEY_ROOMIDCODE = KEY_ROOMID + "|" + KEY_CODE;



    /**
     * Level 2 is the same level the level-less report would pick for the error suffix.
     */
    public static void appError(String tag, String keys, Object... args) {
        report(PREFIX_APP, tag, SUFFIX_ERROR, 2, keys, args);
    }


    public static void appError(String tag, int level, String keys, Object... args) {
        report(PREFIX_APP, tag, SUFFIX_ERROR, level, keys, args);
    }


    public static void appOperate(String tag, String keys, Object... args) {
        report(PREFIX_APP, tag, SUFFIX_OPERATE, keys, args);
    }


    /**
     * Records success for a room: keys "roomId|code" with values roomId and 0.
     */
    public static void appRes(String tag, String roomId) {
        appRes(tag, KEY_ROOMIDCODE, roomId, CODE_SUCCESS);
    }

    public static void appRes(String tag, String keys, Object... values) {
        report(PREFIX_APP, tag, SUFFIX_RESULT, keys, values);
    }

    public static void appStatus(String tag, String keys, Object... args) {
        report(PREFIX_APP, tag, SUFFIX_STATUS, keys, args);
    }


    public static void appTask(String tag, String keys, Object... args) {
        report(PREFIX_APP, tag, SUFFIX_TASK, keys, args);
    }


    public static void libError(String tag, String keys, Object... args) {
        report(PREFIX_LIB, tag, SUFFIX_ERROR, keys, args);
    }

    /**
     * Both branches end at level 2, because the false branch goes through report, which gives the
     * error suffix level 2.
     */
    public static void libError(String tag, boolean important, String keys, Object... args){
        if (important){
            libError(tag, 2, keys, args);
        } else {
            libError(tag, keys, args);
        }
    }

    public static void libError(String tag, int level, String keys, Object... args) {
        report(PREFIX_LIB, tag, SUFFIX_ERROR, level, keys, args);
    }


    /**
     * Writes code 0 under the key "code".
     */
    public static void libRes(String tag) {
        libRes(tag, KEY_CODE, CODE_SUCCESS);
    }

    public static void libRes(String tag, String roomId){
        libRes(tag, KEY_ROOMIDCODE, roomId, CODE_SUCCESS);
    }

    public static void libRes(String tag, String keys, Object... args) {
        report(PREFIX_LIB, tag, SUFFIX_RESULT, keys, args);
    }

    public static void libStatus(String tag, String keys, Object... args) {
        report(PREFIX_LIB, tag, SUFFIX_STATUS, keys, args);
    }

    public static void libTask(String tag) {
        libTask(tag, KEY_CODE, CODE_SUCCESS);
    }
    public static void libTask(String tag, String keys, Object... args) {
        report(PREFIX_LIB, tag, SUFFIX_TASK, keys, args);
    }


    public static void report(String tag1, String tag2, String suffix, String keys, Object... args) {
        // errors are written at level 2, everything else at level 4
        int level = SUFFIX_ERROR.equals(suffix) ? 2 : 4;
        report(tag1, tag2, suffix, level, keys, args);
    }

    public static void report(String tag1, String tag2, String suffix, int level, String keys, Object... args) {
        // Example: libStatus(ON_FIRST_AUDIO_FRAME, ...) builds "L-" +
        // "MediaPlayerOnFirstAudioFrame" + "-S" = "L-MediaPlayerOnFirstAudioFrame-S" and writes it
        // at level 4.
        String tag = tag1 + tag2 + suffix;
        write(level, tag, keys, args);
    }


    private static void write(int level, String tag, String keys, Object... args) {
        // A null varargs array, as from an explicit null argument, is replaced by an empty string
        // so LogSplitUtil still receives a value.
        if (args == null) {
            LogSplitUtil.write(level, tag, keys, "");
        } else {
            LogSplitUtil.write(level, tag, keys, args);
        }
    }
}
