package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

/** Stand-in for RongCloud RTC's IRCRTCSwitchRoleDataCallback: the result of switching to broadcaster. */
public interface IRCRTCSwitchRoleDataCallback<T> {
    void onSuccess(T data);

    void onFailed(RTCErrorCode errorCode);

    void onKicked();
}
