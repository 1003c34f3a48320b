package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCMediaType: what a stream carries. */
public enum RCRTCMediaType {
    VIDEO, AUDIO, APPLICATION
}
