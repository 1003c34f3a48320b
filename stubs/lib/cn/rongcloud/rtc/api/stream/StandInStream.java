package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;

/**
 * Part of the RongCloud RTC stand-in (no class of the SDK): what its local and remote streams share, a user's stream of
 * one media type under a tag, with its mute state.
 */
abstract class StandInStream implements RCRTCStream {
    private final String mUserId;
    private final RCRTCMediaType mMediaType;
    private final String mTag;
    private boolean mMute;

    StandInStream(String userId, RCRTCMediaType mediaType, String tag) {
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
