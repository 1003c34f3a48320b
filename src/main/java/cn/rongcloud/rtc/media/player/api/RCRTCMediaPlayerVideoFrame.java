package cn.rongcloud.rtc.media.player.api;

/**
 * Describes one decoded video frame held as a texture, with the matrix needed to sample it.
 */
public class RCRTCMediaPlayerVideoFrame {

  /**
   * The default of -1 is always replaced by the constructor argument.
   */
  private int textureId = -1;
  private final int width;
  private final int height;
  private final int rotation;
  private final long timestamp;
  /**
   * Stored by reference, so getTransformMatrix exposes the caller's array and edits are seen by
   * all holders.
   */
  private final float[] transformMatrix;

  /**
   * 实例化 RCRTCMediaPlayerVideoFrame 对象
   *
   * @param textureId 纹理 id
   * @param width 视频宽度
   * @param height 视频高度
   * @param rotation 视频旋转角度
   * @param timestamp 时间戳
   * @param transformMatrix 纹理矩阵
   */
  public RCRTCMediaPlayerVideoFrame(
      int textureId,
      int width,
      int height,
      int rotation,
      long timestamp,
      float[] transformMatrix) {
    this.textureId = textureId;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.timestamp = timestamp;
    this.transformMatrix = transformMatrix;
  }

  /**
   * 获取视频高度
   *
   * @return
   */
  public int getHeight() {
    return height;
  }

  /**
   * 获取旋转角度
   *
   * @return
   */
  public int getRotation() {
    return rotation;
  }

  /**
   * 获取纹理 id
   *
   * @return
   */
  public int getTextureId() {
    return textureId;
  }

  /**
   * 获取时间戳
   *
   * @return
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * 获取纹理矩阵
   *
   * @return
   */
  public float[] getTransformMatrix() {
    return transformMatrix;
  }

  /**
   * 获取视频宽度
   *
   * @return
   */
  public int getWidth() {
    return width;
  }

  /**
   * The matrix is left out of the text, so two frames can print alike and still differ in
   * transform.
   */
  @Override
  public String toString() {
    return "RCRTCMediaPlayerVideoFrame{"
        + "textureId="
        + textureId
        + ", width="
        + width
        + ", height="
        + height
        + ", rotation="
        + rotation
        + ", timestamp="
        + timestamp
        + '}';
  }
}
