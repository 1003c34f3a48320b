package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;

/** Stand-in for RongCloud RTC's RCRTCInputStream: a remote user's stream (its audio one; video ones extend it). */
public class RCRTCInputStream implements RCRTCStream {
    private final String mUserId;
    private final RCRTCMediaType mMediaType;
    private final String mTag;
    private boolean mMute;

    public RCRTCInputStream(String userId, RCRTCMediaType mediaType, String tag) {
        mUserId = userId;
        mMediaType = mediaType;
        mTag = tag;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return mMediaType;
    }

    @Override
    public RCRTCType getType() {
        return RCRTCType.NORMAL;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return null;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
    }

    @Override
    public String getStreamId() {
        return mUserId + "_" + mTag + "_" + mMediaType.name().toLowerCase();
    }

    @Override
    public String getUserId() {
        return mUserId;
    }
}
