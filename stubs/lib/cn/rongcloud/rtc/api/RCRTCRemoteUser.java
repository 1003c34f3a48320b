package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud RTC's RCRTCRemoteUser: another user in a room and the streams it publishes. */
public class RCRTCRemoteUser {
    private final String mUserId;
    final List<RCRTCInputStream> mStreams = new ArrayList<>();

    RCRTCRemoteUser(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<RCRTCInputStream> getStreams() {
        return mStreams;
    }
}
