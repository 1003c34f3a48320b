package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;

/** Stand-in for RongCloud RTC's RCRTCMicOutputStream: the local microphone stream (no microphone here). */
public class RCRTCMicOutputStream implements RCRTCStream {
    private final String mUserId;
    private RCRTCAudioStreamConfig mConfig;
    private boolean mMute;

    public RCRTCMicOutputStream(String userId) {
        mUserId = userId;
    }

    public void setAudioConfig(RCRTCAudioStreamConfig config) {
        mConfig = config;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return RCRTCMediaType.AUDIO;
    }

    @Override
    public RCRTCType getType() {
        return RCRTCType.NORMAL;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return null;
    }

    @Override
    public String getTag() {
        return "RongCloudRTC";
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
    }

    @Override
    public String getStreamId() {
        return mUserId + "_RongCloudRTC_audio";
    }

    @Override
    public String getUserId() {
        return mUserId;
    }
}
