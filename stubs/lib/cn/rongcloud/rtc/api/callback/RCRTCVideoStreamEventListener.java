package cn.rongcloud.rtc.api.callback;

/** Stand-in for RongCloud RTC's RCRTCVideoStreamEventListener: events of a video stream. */
public interface RCRTCVideoStreamEventListener {
}
