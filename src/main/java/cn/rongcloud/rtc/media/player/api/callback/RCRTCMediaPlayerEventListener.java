package cn.rongcloud.rtc.media.player.api.callback;

import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;

/**
 * Abstract class rather than interface, so every subclass must implement all five callbacks.
 */
public abstract class RCRTCMediaPlayerEventListener {

  /**
   * 当 RCRTCMediaPlayer 首次播放音频帧时回调
   *
   * @param mediaPlayer 播放器对象
   */
  public abstract void onFirstAudioFrame(IRCRTCMediaPlayer mediaPlayer);

  /**
   * 当 RCRTCMediaPlayer 首次播放视频帧时回调
   *
   * @param mediaPlayer 播放器对象
   * @param width 视频宽度
   * @param height 视频高度
   */
  public abstract void onFirstVideoFrame(IRCRTCMediaPlayer mediaPlayer, int width, int height);

  /**
   * 当 RCRTCMediaPlayer 状态发生变化时回调
   *
   * @param mediaPlayer 播放器对象
   * @param playerState 播放器状态
   * @param playerError 错误代码
   */
  public abstract void onPlayerStateChanged(
      IRCRTCMediaPlayer mediaPlayer, RCRTCMediaPlayerState playerState, RCRTCMediaPlayerError playerError);

  /**
   * 当 RCRTCMediaPlayer 接收到 SEI 消息时回调
   *
   * @param mediaPlayer 播放器对象
   * @param data 消息数据
   */
  public abstract void onReceiveSEI(IRCRTCMediaPlayer mediaPlayer, String data);

  /**
   * 当视频分辨率发生变化时回调
   *
   * @param mediaPlayer 播放器对象
   * @param width 视频宽度
   * @param height 视频高度
   */
  public abstract void onVideoSizeChanged(
      IRCRTCMediaPlayer mediaPlayer,
      int width,
      int height);
}
