/*
 * Callback interface for audio frames, the type that registerAudioFrameListener takes, with one
 * onFrame call per frame.
 */
package cn.rongcloud.rtc.media.player.api.callback;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerAudioFrame;

public interface RCRTCMediaPlayerAudioFrameListener {

  /**
   * 接收音频帧
   *
   * @param audioFrame 音频帧
   */
  void onFrame(RCRTCMediaPlayerAudioFrame audioFrame);
}
