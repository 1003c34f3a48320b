package cn.rongcloud.rtc.api.callback;

/** Stand-in for RongCloud RTC's RCRTCVideoInputStreamEventListener: events of a received video stream. */
public interface RCRTCVideoInputStreamEventListener extends RCRTCVideoStreamEventListener {
}
