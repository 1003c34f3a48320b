/*
 * Presents media player output as an RCRTCVideoStream whose answers are fixed. The media type is
 * APPLICATION, the stream type is CDN, and the tag is a constant. It never reports being muted.
 * Resource state, event listener, view, stream id and user id are all null, and mute and both
 * setters do nothing.
 */
package cn.rongcloud.rtc.media.player.impl;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;

public final class RCRTCMediaPlayerInputStream implements RCRTCVideoStream {
    /**
     * Returned by getTag for every instance.
     */
    private static final String TAG_MEDIA_PLAYER = "RongCloudMediaPlayer";

    @Override
    public RCRTCMediaType getMediaType() {
        return RCRTCMediaType.APPLICATION;
    }

    @Override
    public RCRTCStream.RCRTCType getType() {
        return RCRTCStream.RCRTCType.CDN;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        // Null is returned because this stream keeps no resource state.
        return null;
    }

    @Override
    public RCRTCVideoStreamEventListener getStreamEventListener() {
        return null;
    }

    @Override
    public String getTag() {
        return TAG_MEDIA_PLAYER;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    /**
     * Does nothing, so isMute keeps returning false after any call.
     */
    @Override
    public void mute(boolean mute) {

    }

    @Override
    public void setStreamEventListener(RCRTCVideoStreamEventListener listener) {

    }

    @Override
    public void setVideoView(RCRTCBaseView videoView) {

    }

    @Override
    public RCRTCBaseView getVideoView() {
        return null;
    }

    @Override
    public String getStreamId() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }
}
