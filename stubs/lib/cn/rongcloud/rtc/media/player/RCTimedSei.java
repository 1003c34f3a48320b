package cn.rongcloud.rtc.media.player;

/** Stand-in for RongCloud's RCTimedSei: SEI text carried in a stream. */
public class RCTimedSei {
    private final String mMsgSei;

    public RCTimedSei(String msgSei) {
        mMsgSei = msgSei;
    }

    public String getMsgSei() {
        return mMsgSei;
    }
}
