package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCStream: a media stream of a user. */
public interface RCRTCStream {

    /** Stand-in for where a stream comes from. */
    enum RCRTCType {
        NORMAL, CDN
    }

    RCRTCMediaType getMediaType();

    RCRTCType getType();

    RCRTCResourceState getResourceState();

    String getTag();

    boolean isMute();

    void mute(boolean mute);

    String getStreamId();

    String getUserId();
}
