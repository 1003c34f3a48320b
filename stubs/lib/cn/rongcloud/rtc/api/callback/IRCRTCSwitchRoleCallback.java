package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

/** Stand-in for RongCloud RTC's IRCRTCSwitchRoleCallback: the result of switching to audience. */
public interface IRCRTCSwitchRoleCallback {
    void onSuccess();

    void onFailed(RTCErrorCode errorCode);

    void onKicked();
}
