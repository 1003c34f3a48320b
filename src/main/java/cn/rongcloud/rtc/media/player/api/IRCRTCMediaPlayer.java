/*
 * Declares the public contract for a media player used with RTC streams: registering event,
 * audio-frame and video-frame listeners; opening a URI and controlling playback; volume; attaching
 * a view and scaling mode; teardown; and querying stream info. Control and volume calls return
 * int.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;

import java.util.ArrayList;

public interface IRCRTCMediaPlayer {

    /**
     * Each unregister method takes no argument, so it names a listener kind rather than a
     * particular listener instance.
     */
    void registerEventListener(RCRTCMediaPlayerEventListener eventListener);

    void unRegisterEventListener();

    void registerAudioFrameListener(RCRTCMediaPlayerAudioFrameListener audioFrameListener);

    void unRegisterAudioFrameListener();

    void registerVideoFrameListener(RCRTCMediaPlayerVideoFrameListener videoFrameListener);

    void unRegisterVideoFrameListener();

    int open(String mediaUri);

    int play();

    int pause();

    int getVolume();

    int setVolume(int playerVolume);

    void setVideoView(RCRTCBaseView videoView);

    RCRTCBaseView getVideoView();

    void setRenderMode(RendererCommon.ScalingType renderMode);

    void destroy();

    ArrayList<RCRTCMediaInfo> getStreamInfo();
}
