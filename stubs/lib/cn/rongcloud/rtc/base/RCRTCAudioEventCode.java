package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCAudioEventCode: local microphone events. */
public enum RCRTCAudioEventCode {
}
