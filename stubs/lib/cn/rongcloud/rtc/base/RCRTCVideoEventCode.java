package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCVideoEventCode: local camera events. */
public enum RCRTCVideoEventCode {
    IN_INTERRUPTION, END_CAMERA_ERROR_UNKNOWN
}
