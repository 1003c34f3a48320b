/*
 * Exposes a media player by forwarding every method of the player interface, unchanged, to one
 * delegate built in the constructor and returning the delegate's result as is. The class adds no
 * checks, state or threading of its own. Return codes, listener handling and the behaviour after
 * destroy therefore all come from the delegate.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerWrapper;

import java.util.ArrayList;

public class RCRTCMediaPlayer implements IRCRTCMediaPlayer {

  /**
   * Final and assigned only in the constructor, so an instance keeps the same delegate for its
   * whole life.
   */
  private final IRCRTCMediaPlayer mediaPlayer;

  public RCRTCMediaPlayer() {
    // Each instance creates its own delegate here, and nothing is passed in from the caller.
    this.mediaPlayer = new RCMediaPlayerWrapper();
  }

  @Override
  public void destroy() {
    mediaPlayer.destroy();
  }

  @Override
  public ArrayList<RCRTCMediaInfo> getStreamInfo() {
    return mediaPlayer.getStreamInfo();
  }

  @Override
  public RCRTCBaseView getVideoView() {
    return mediaPlayer.getVideoView();
  }

  @Override
  public int getVolume() {
    return mediaPlayer.getVolume();
  }

  @Override
  public int open(String url) {
    // The delegate's int code comes back unchanged; url is not checked here, so a null or empty
    // url is handled only by the delegate.
    return mediaPlayer.open(url);
  }

  @Override
  public int pause() {
    return mediaPlayer.pause();
  }

  @Override
  public int play() {
    return mediaPlayer.play();
  }

  @Override
  public void registerAudioFrameListener(
      RCRTCMediaPlayerAudioFrameListener rcrtcMediaPlayerAudioFrameListener) {
    mediaPlayer.registerAudioFrameListener(rcrtcMediaPlayerAudioFrameListener);
  }

  @Override
  public void registerEventListener(RCRTCMediaPlayerEventListener rcrtcMediaPlayerEventListener) {
    mediaPlayer.registerEventListener(rcrtcMediaPlayerEventListener);
  }

  @Override
  public void registerVideoFrameListener(
      RCRTCMediaPlayerVideoFrameListener rcrtcMediaPlayerVideoFrameListener) {
    mediaPlayer.registerVideoFrameListener(rcrtcMediaPlayerVideoFrameListener);
  }

  @Override
  public void setRenderMode(RendererCommon.ScalingType scalingType) {
    mediaPlayer.setRenderMode(scalingType);
  }

  @Override
  public void setVideoView(RCRTCBaseView rcrtcBaseView) {
    mediaPlayer.setVideoView(rcrtcBaseView);
  }

  @Override
  public int setVolume(int i) {
    // The value goes through without any range check; any limits come from the delegate.
    return mediaPlayer.setVolume(i);
  }

  @Override
  public void unRegisterAudioFrameListener() {
    mediaPlayer.unRegisterAudioFrameListener();
  }

  @Override
  public void unRegisterEventListener() {
    mediaPlayer.unRegisterEventListener();
  }

  @Override
  public void unRegisterVideoFrameListener() {
    mediaPlayer.unRegisterVideoFrameListener();
  }
}
