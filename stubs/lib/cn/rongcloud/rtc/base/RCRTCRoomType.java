package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCRoomType: the kinds of live room the app joins. */
public enum RCRTCRoomType {
    LIVE_AUDIO, LIVE_AUDIO_VIDEO
}
