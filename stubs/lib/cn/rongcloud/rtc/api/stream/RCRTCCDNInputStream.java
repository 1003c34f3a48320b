package cn.rongcloud.rtc.api.stream;

/** Stand-in for RongCloud RTC's RCRTCCDNInputStream: a live room's CDN stream at an address. */
public class RCRTCCDNInputStream extends RCRTCVideoInputStream {
    private final String mUri;

    public RCRTCCDNInputStream(String userId, String tag, String uri) {
        super(userId, tag);
        mUri = uri;
    }

    @Override
    public RCRTCType getType() {
        return RCRTCType.CDN;
    }

    public String getUri() {
        return mUri;
    }
}
