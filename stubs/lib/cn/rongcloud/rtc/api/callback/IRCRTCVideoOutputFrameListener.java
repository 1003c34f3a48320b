package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCVideoFrame;

/** Stand-in for RongCloud RTC's IRCRTCVideoOutputFrameListener: processes camera frames (no camera here, so no frames). */
public abstract class IRCRTCVideoOutputFrameListener {
    public abstract RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame frame);
}
