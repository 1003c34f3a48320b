package cn.rongcloud.rtc.media.player.api;

/**
 * Holds one block of PCM bytes plus the format needed to read it.
 */
public class RCRTCMediaPlayerAudioFrame {
  /**
   * The default of 2 is always overwritten by the constructor.
   */
  private int bytesPerSample = 2;
  private final byte[] bytes;
  private final int channels;
  private final int sampleRate;

  /**
   * 实例化 RCRTCMediaPlayerAudioFrame 对象
   * @param bytes 音频流字节
   * @param channels 声道
   * @param sampleRate 采样率
   * @param bytesPerSample 每个采样点的字节数
   */
  public RCRTCMediaPlayerAudioFrame(
      byte[] bytes, int channels, int sampleRate, int bytesPerSample) {
    // The array is stored as given, so the caller and any reader of getBytes share it.
    this.bytes = bytes;
    this.channels = channels;
    this.sampleRate = sampleRate;
    this.bytesPerSample = bytesPerSample;
  }

  /**
   * 获取音频流字节
   * @return 音频流字节
   */
  public byte[] getBytes() {
    return bytes;
  }

  /**
   *获取每个采样点的字节数
   * @return 每个采样点的字节数
   */
  public int getBytesPerSample() {
    return bytesPerSample;
  }

  /**
   * 获取声道
   * @return 声道
   */
  public int getChannels() {
    return channels;
  }

  /**
   * 获取采样率
   * @return 采样率
   */
  public int getSampleRate() {
    return sampleRate;
  }
}
