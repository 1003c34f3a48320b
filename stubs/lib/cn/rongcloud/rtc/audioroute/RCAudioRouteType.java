package cn.rongcloud.rtc.audioroute;

/** Stand-in for RongCloud RTC's RCAudioRouteType: where the call's sound is played. */
public enum RCAudioRouteType {
    SPEAKER
}
