package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RTCErrorCode: the errors the stand-in and the in-tree player report. */
public enum RTCErrorCode {
    RongRTCCodeSignalServerNotConnect(50001, "IM connection not established"),
    ILLEGALSTATE(50007, "illegal state"),
    CDN_INFO_VIDEO_INTERRUPT(53001, "CDN video interrupted"),
    CDN_ERROR_SERVER_DIED(53002, "CDN server died");

    private final int mValue;
    private final String mReason;

    RTCErrorCode(int value, String reason) {
        mValue = value;
        mReason = reason;
    }

    public int getValue() {
        return mValue;
    }

    public String getReason() {
        return mReason;
    }
}
