package cn.rongcloud.rtc.api.report;

/** Stand-in for RongCloud RTC's RCRTCLiveAudioState: a live user's audio level. */
public class RCRTCLiveAudioState {
    public String userId;
    public int audioLevel;
}
