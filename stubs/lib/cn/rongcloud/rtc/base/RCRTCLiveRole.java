package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCLiveRole: a live room member's role. */
public enum RCRTCLiveRole {
    BROADCASTER, AUDIENCE
}
