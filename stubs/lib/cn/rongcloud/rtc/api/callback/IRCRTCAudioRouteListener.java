package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.audioroute.RCAudioRouteType;

/** Stand-in for RongCloud RTC's IRCRTCAudioRouteListener: audio route changes. */
public interface IRCRTCAudioRouteListener {
    void onRouteChanged(RCAudioRouteType type);

    void onRouteSwitchFailed(RCAudioRouteType fromType, RCAudioRouteType toType);
}
