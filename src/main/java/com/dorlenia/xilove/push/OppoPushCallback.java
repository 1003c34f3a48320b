/*
 * Receives the callbacks of the Heytap push SDK for the registration that PushRegistrar starts.
 * PushRegistrar first calls createNotificationChannel2, then passes this object to
 * HeytapPushManager.register. When onRegister fires, the register ID goes to the Tencent IM
 * offline-push manager, and it is reported to the app server with the device id only after that
 * succeeds. The remaining callbacks are empty.
 */
package com.dorlenia.xilove.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DeviceIdUtils;

public class OppoPushCallback implements ICallBackResultService {
    /**
     * On API 26+ this registers a default-importance channel with id "tuikit". On older releases
     * it does nothing, because channels do not exist there.
     */
    public void createNotificationChannel2(Context context) {
        String extChannelId = "tuikit";
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = "oppotest";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mNotificationChannel = new NotificationChannel(extChannelId, channelName, importance);

            mNotificationChannel.setDescription("this is opptest");
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        // The numeric first argument differs for each vendor branch in PushRegistrar. Errors from
        // setOfflinePushConfig end in the empty onError below.
        V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(39832L, registerID);
        AppLogger.logInfo("registerID"+registerID);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    // Server reporting waits for IM to accept the register ID, so an ID that IM
                    // rejects is never sent to the server.
                    HttpUtils.setDeviceInfo(DeviceIdUtils.getDeviceId(AppContext.getInstance()),registerID);

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
    }


    @Override
    public void onUnRegister(int code) {

    }

    @Override
    public void onGetPushStatus(int code, int status) {

    }

    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onSetPushTime(int code, String result) {


    }
}
