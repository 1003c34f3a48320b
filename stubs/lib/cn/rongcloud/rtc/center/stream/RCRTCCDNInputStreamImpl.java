package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;

/** Stand-in for RongCloud RTC's RCRTCCDNInputStreamImpl: the SDK's CDN stream. */
public class RCRTCCDNInputStreamImpl extends RCRTCCDNInputStream {
    public RCRTCCDNInputStreamImpl(String userId, String tag, String uri) {
        super(userId, tag, uri);
    }
}
