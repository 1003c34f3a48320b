package com.dorlenia.xilove.util;

/**
 * Help to convert IM presence status to human_friendly description
 */

public class PresenceStatus {

    /**
     * Get status description
     */
    public static String describeStatus(int status) {
        // Only 3 is online and only 0 is offline. Every other value, including negatives, reads as
        // busy.
        if (status == 3) {
            return "在线";
        } else if (status == 0) {
            return "离线";
        }
        return "繁忙";
    }

}
