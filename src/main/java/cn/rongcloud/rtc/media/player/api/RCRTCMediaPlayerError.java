package cn.rongcloud.rtc.media.player.api;

/**
 * Codes are matched by their int value, not by ordinal, so keep the values unique when adding
 * entries.
 */
public enum  RCRTCMediaPlayerError {

  /** 未知错误 */
  UNKNOWN(-1),
  /** 无错误 */
  NONE(0),
  /** open 方法 url 为空*/
  URL_CANNOT_EMPTY(1),
  /** Player 内部错误，可尝试重新打开拉流 */
  INTERNAL_ERROR(2),
  /** Player 已被销毁（destroy方法已调用），无法再调用除 open、destroy 外的方法。*/
  DESTROYED(3),
    /** video interrupt */
  VIDEO_INTERRUPT(4),
  /** open 方法不处于 idle 状态 */
  ONLY_PLAYER_IDLE_CALLS_OPEN_METHOD(5),
  /** 本地 server 终止 */
  SERVER_DIED(6),
  /** 参数非法 */
  PARAMS_ILLEGAL(7),
  ;


  private  int index;
  RCRTCMediaPlayerError(int i) {
    index = i;
  }

  /**
   * Any value with no matching entry, such as 99, maps to UNKNOWN rather than failing.
   */
  public static RCRTCMediaPlayerError getMediaPlayerError(int type){
    for (RCRTCMediaPlayerError c : RCRTCMediaPlayerError.values()) {
      if (type == c.getValue()) {
        return c;
      }
    }
    return UNKNOWN;
  }

  public int getValue(){
    return this.index;
  }
}
