package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

/** Stand-in for RongCloud RTC's RCRTCInputStream: a remote user's stream (its audio one; video ones extend it). */
public class RCRTCInputStream extends StandInStream {

    public RCRTCInputStream(String userId, RCRTCMediaType mediaType, String tag) {
        super(userId, mediaType, tag);
    }
}
