/*
 * Lists the player's states, each tied to an int code, and maps a code back to its state.
 */
package cn.rongcloud.rtc.media.player.api;

public enum RCRTCMediaPlayerState {

    /**
     * 初始状态
     */
    IDE(0),
    /**
     * 打开中
     */
    OPENING(1),
    /**
     * 打开成功
     */
    OPEN_COMPLETED(2),
    /**
     * 播放中
     */
    PLAYING(3),
    /**
     * 已暂停
     */
    PAUSE(4),
    /**
     * 失败
     */
    FAILED(5);


    RCRTCMediaPlayerState(int val) {
        this.val = val;
    }

    int val;

    /**
     * Scans the values in declared order; any code outside 0 to 5, such as -1 or 6, falls back to
     * IDE, never null.
     */
    public static RCRTCMediaPlayerState getState(int i) {
        for (RCRTCMediaPlayerState ce : RCRTCMediaPlayerState.values()) {
            if (i == ce.getValue()) {
                return ce;
            }
        }
        return IDE;
    }

    public int getValue() {
        return val;
    }
}
