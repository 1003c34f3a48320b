/*
 * Maps an online status code to a display label: 3 gives online, 0 gives offline, and any other
 * value gives busy.
 */
package com.dorlenia.xilove.utils;

public class OnLineUtils {

    public static String getLineName(int online) {
        if (3 == online) {
            return "在线";
        } else if (0 == online) {
            return "离线";
        } else {
            return "繁忙";
        }
    }
}
