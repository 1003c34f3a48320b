/*
 * Picks a push vendor from the device ROM, registers with that vendor's SDK, then hands the
 * resulting token to the Tencent IM offline-push manager. The checks run in a fixed order (Xiaomi,
 * Huawei, Vivo, Heytap support, Honor), so only the first match registers, and a device that
 * matches none gets no push setup. Huawei, Vivo and Honor get their tokens in asynchronous
 * callbacks, Xiaomi reads its reg id at once, and the Heytap branch delegates to OppoPushCallback.
 * The Xiaomi, Huawei, Vivo and Honor branches report back to the server through
 * OfflinePushCallback.
 */
package com.dorlenia.xilove.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorInstanceId;
import com.hihonor.push.sdk.HonorMessaging;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.media.RomUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DeviceIdUtils;

public class PushRegistrar {
    // Guards against re-entrant registration
    private static boolean registered = false;

    private static void logMessage(String message) {
        AppLogger.logInfo(message);
    }

    /**
     * Registers nothing itself; it only delegates to ActivityNavigator.restartToMain.
     */
    public static void initPush(Context context) {
        ActivityNavigator.restartToMain(context);
    }

    public synchronized static void registerPush(Context context) {
        if (registered) {
            return;
        }
        // The flag is cleared as soon as registerVendorPush returns, before any asynchronous
        // vendor callback runs, so a later call registers again. The synchronized modifier keeps
        // concurrent callers sequential.
        registered = true;

        registerVendorPush(context);

        registered = false;
    }

    private static void registerVendorPush(Context context) {
        if (RomUtils.isXiaomi()) {
            // Routes the Xiaomi SDK's internal log lines into AppLogger with an "a:" prefix.
            MiPushClient.registerPush(context,"YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
            Logger.setLogger(context,new com.xiaomi.channel.commonutils.logger.LoggerInterface(){
                @Override
                public void log(String s) {
                    AppLogger.logInfo("a:"+s);
                }

                @Override
                public void log(String s, Throwable throwable) {
                    AppLogger.logInfo("a:"+s+":"+throwable.getMessage());
                }
            });
            // A null reg id ends the Xiaomi branch without configuring IM.
            String regid = MiPushClient.getRegId(context);
            if(regid == null){
                return;
            }
            V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(39829L, regid);
            V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new OfflinePushCallback(context,regid));


        } else if (RomUtils.isHuawei()) {
            AppLogger.logInfo(RomUtils.getBrand());
            // turnOnPush is asynchronous, and the token is fetched only after it reports success.
            HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        logMessage("hms isSuccessful:");
                        try {
                            // The app id comes from the AGConnect services config. An empty token
                            // skips IM configuration, and a thrown ApiException ends the callback
                            // without logging.
                            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                            if (!TextUtils.isEmpty(token)) {
                                logMessage("hms pushToken:" + token);
                                V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(39830L, token);
                                V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new OfflinePushCallback(context,token));
                            }
                        } catch (ApiException e) {

                        }
                    } else {
                        logMessage("hms Error:" + task.getException().getMessage());
                    }
                }
            });

        } else if (RomUtils.isVivo()) {
            PushClient.getInstance(context).initialize();
            // State 0 is treated as success; any other value leaves IM unconfigured.
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    if(i == 0){
                        String regid = PushClient.getInstance(context).getRegId();
                        V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(39831L, regid);
                        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new OfflinePushCallback(context,regid));
                    }
                }
            });

        } else if (HeytapPushManager.isSupportPush(context)) {
            AppLogger.logInfo("Oppo");
            OppoPushCallback oppoPushCallback = new OppoPushCallback();
            // The channel is created before the SDK is initialised and registered.
            oppoPushCallback.createNotificationChannel2(context);
            HeytapPushManager.init(context, false);
            // The callback object receives the register ID in onRegister, and IM configuration for
            // this branch happens there.
            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", oppoPushCallback);

        } else if(RomUtils.isHonor()){
            HonorMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new com.hihonor.push.sdk.tasks.OnCompleteListener<Void>() {
                @Override
                public void onComplete(com.hihonor.push.sdk.tasks.Task<Void> task) {
                    if (task.isSuccessful()) {
                        logMessage("Honor turnOn push successfully.");
                        try {
                            // As in the Huawei branch, an empty token or a thrown ApiException
                            // leaves IM unconfigured.
                            String token = HonorInstanceId.getInstance(context).getPushToken();
                            logMessage("Honor :" + token);
                            if(!TextUtils.isEmpty(token)){
                                V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(39833L, token);
                                V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new OfflinePushCallback(context,token));
                            }
                        } catch (com.hihonor.push.sdk.common.data.ApiException e) {

                        }
                    } else {
                        logMessage("Honor turnOn push failed." + task.getException());

                    }
                }
            });
        }
    }

    /**
     * Shared V2TIMCallback for four vendor branches. Once IM accepts the token, it reports the
     * device id and the token to the server through HttpUtils.setDeviceInfo; errors are ignored.
     */
    private static class OfflinePushCallback implements V2TIMCallback {
        private String pushToken;
        private Context context;
        public OfflinePushCallback(Context context,String pushToken){
            this.pushToken = pushToken;
            this.context = context;
        }
        @Override
        public void onSuccess() {
            PushRegistrar.logMessage("\u4e0a\u62a5:"+pushToken);
            HttpUtils.setDeviceInfo(DeviceIdUtils.getDeviceId(context),pushToken);
        }

        @Override
        public void onError(int code, String desc) {

        }
    }


}
