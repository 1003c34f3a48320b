package cn.rongcloud.rtc.api.callback;

/** Stand-in for RongCloud RTC's RCRTCVideoCDNInputStreamEventListener: events of a CDN stream, such as its SEI data. */
public interface RCRTCVideoCDNInputStreamEventListener extends RCRTCVideoInputStreamEventListener {
    void onReceiveSEI(String sei);
}
