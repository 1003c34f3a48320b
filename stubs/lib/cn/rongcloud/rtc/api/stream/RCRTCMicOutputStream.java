package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

/** Stand-in for RongCloud RTC's RCRTCMicOutputStream: the local microphone stream (no microphone here). */
public class RCRTCMicOutputStream extends StandInStream {
    private RCRTCAudioStreamConfig mConfig;

    public RCRTCMicOutputStream(String userId) {
        super(userId, RCRTCMediaType.AUDIO, "RongCloudRTC");
    }

    public void setAudioConfig(RCRTCAudioStreamConfig config) {
        mConfig = config;
    }
}
