package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCResourceState: a stream's publishing state. */
public enum RCRTCResourceState {
}
