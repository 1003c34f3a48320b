package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCStreamType: normal or tiny video stream. */
public enum RCRTCStreamType {
    NORMAL, TINY
}
