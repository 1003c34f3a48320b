package cn.rongcloud.rtc.plugin.player;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

/** Stand-in for RongCloud RTC's IPlayer: the CDN player plug-in's interface. */
public interface IPlayer {
    void prepare(String uri, RCRTCBaseView videoView, int videoFps, int startOnPrepared, IPlayerPrepareListener listener);

    void start();

    void pause();

    void restore(String uri, IPlayerPrepareListener listener);

    void switchPlaybackAddress(String uri, int videoFps, IPlayerPrepareListener listener);

    void release();

    void quitLooper();
}
