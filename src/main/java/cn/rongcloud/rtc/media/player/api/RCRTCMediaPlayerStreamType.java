/*
 * Names the kinds of media stream, each with an int code, plus a lookup from code to kind.
 */
package cn.rongcloud.rtc.media.player.api;

public enum  RCRTCMediaPlayerStreamType {

    UNKNOWN(0),
    AUDIO(1),
    VIDEO(2);

    public int index;
    RCRTCMediaPlayerStreamType(int i){
        index = i;
    }
    /**
     * Any code other than 1 or 2, for example 7, yields UNKNOWN rather than null.
     */
    public static RCRTCMediaPlayerStreamType getMediaType(int type){
        for (RCRTCMediaPlayerStreamType t : RCRTCMediaPlayerStreamType.values()) {
            if (type == t.index) {
                return  t;
            }
        }
        return UNKNOWN;
    }

}
