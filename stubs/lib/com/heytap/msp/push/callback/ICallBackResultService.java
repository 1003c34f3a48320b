package com.heytap.msp.push.callback;

/**
 * Stand-in for OPPO/HeyTap push's {@code ICallBackResultService}: the answers of the push service.
 */
public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message);

    void onSetPushTime(int responseCode, String pushTime);
}
