package cn.rongcloud.rtc.core;

/** Stand-in for RongCloud RTC's (WebRTC's) YuvConverter: type only (no GL conversion here). */
public class YuvConverter {
}
