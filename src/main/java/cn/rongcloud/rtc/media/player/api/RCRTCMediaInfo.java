/*
 * Abstract read-only description of a playing stream: its stream type, audio and video bit rates,
 * video size and frame rate, and audio channel count and sample rate.
 */
package cn.rongcloud.rtc.media.player.api;

public abstract class RCRTCMediaInfo {
    // 直播插流地址类型
    public abstract RCRTCMediaPlayerStreamType getStreamType();
    // 音频码率
    public abstract  long getAudioBitRate();
    // 视频码率
    public abstract  long getVideoBitRate();
    // 视频宽度
    public abstract  int  getVideoWidth();
    // 视频高度
    public abstract  int  getVideoHeight();
    // 音频通道数
    public abstract  long getAudioChannels();
    // 音频采样率
    public abstract  int  getAudioSampleRate();
    // 视频帧率
    public abstract  int  getVideoFrameRate();
}
