/*
 * Callback interface for video frames, the type that registerVideoFrameListener takes, with one
 * onFrame call per frame.
 */
package cn.rongcloud.rtc.media.player.api.callback;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerVideoFrame;

public interface RCRTCMediaPlayerVideoFrameListener {

  /**
   * 视频帧
   *
   * @param videoFrame 视频帧对象
   */
  void onFrame(RCRTCMediaPlayerVideoFrame videoFrame);
}
