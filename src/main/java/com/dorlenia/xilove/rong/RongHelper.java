/*
 * Wraps setup of the IM and real-time audio/video SDKs behind one shared instance. init registers
 * the SDK with the app key from UserSession.getMetaDataString. fetchToken then requests an IM
 * token over HTTP and hands it to connectIm. A connect is accepted only when the connected id
 * matches the session's user id; onImConnected then rebuilds the RTC engine, starts the app's
 * message connection and registers the reconnect callback. Failed token requests and every connect
 * attempt raise retryCount, and logout3 clears it together with the connected flag.
 */
package com.dorlenia.xilove.rong;

import android.app.Application;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.callback2.CompletionCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.RongToken;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.util.AppLogger;

import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.InitOption;

/**
 * 融云Sdk帮助类
 **/
public class RongHelper {
    /**
     * Created eagerly when the class loads, so every caller shares this one instance and its retry
     * and connection state.
     */
    private static RongHelper instance = new RongHelper();
    /**
     * Static and never changed here, so initRtc always sets mirroring on the default video stream
     * to true.
     */
    private static boolean encoderMirror = true;
    /**
     * Counts connect and failed token-request attempts; it is reset only by logout3, and reconnectIfTokenInvalid stops
     * refetching once it passes 20.
     */
    private int retryCount;
    /**
     * Set only after a connect whose user id matches the session, and cleared by logout3.
     * isConnected falls back to it when the SDK does not report CONNECTED.
     */
    private boolean connected;
    /**
     * Plain holder for setUserId and getUserId. The check in connectIm compares against
     * UserSession's id, not this field.
     */
    private String userId;

    /**
     * Each line goes to AppLogger's info log under the RongHelper tag and also to its file output.
     */
    private void log(String log) {
        AppLogger.logInfo("RongHelper", log);
        AppLogger.writeToFile(log);
    }

    public static RongHelper getInstance() {
        return instance;
    }

    /**
     * Reached only from connectIm's success path, after the user id check passes. It sets up RTC
     * first, then the message connection, then the reconnect hook and the pending-conversation
     * check.
     */
    private void onImConnected() {
        initRtc();

        AppContext.getInstance().startMessageConnection();

        AppContext.getInstance().setReconnectCallback(disconnectListener);

        RongCallManager.getInstance().checkPendingConversa();
    }

    /**
     * Builds the engine config with hardware codecs and a status interval, then reinitializes the
     * engine, so each accepted connect starts from this config.
     */
    private void initRtc() {
        RCRTCConfig.Builder builder = RCRTCConfig.Builder.create();

        // 启用硬件解码
        builder.enableHardwareDecoder(true);

        // 启用硬件编码
        builder.enableHardwareEncoder(true);

        // 状态上报时间间隔（毫秒）
        builder.setStatusReportInterval(3000);
        // 重新初始化音视频引擎
        RCRTCEngine instance = RCRTCEngine.getInstance();
        // unInit runs first so an engine left from an earlier connect is torn down before init
        // applies the new config.
        instance.unInit();
        instance.init(AppContext.getInstance(), builder.build());

        // 音频数据处理配置
        RCRTCAudioStreamConfig.Builder audioConfigBuilder = RCRTCAudioStreamConfig.Builder.create()
                // 开启回声消除
                .enableEchoFilter(true)
                // 设置回声消除模式
                .setEchoCancel(RCRTCParamsType.AECMode.AEC_MODE2)
                // 设置降噪模式
                .setNoiseSuppression(RCRTCParamsType.NSMode.NS_MODE3)
                // 设置降噪等级
                .setNoiseSuppressionLevel(RCRTCParamsType.NSLevel.NS_VERYHIGH)
                ;
        // 设置默认麦克风的音频数据处理配置
        if (audioConfigBuilder != null && instance.getDefaultAudioStream() != null) {
            // The audio processing config is applied only when the engine exposes a default audio
            // stream; otherwise it is skipped without notice.
            instance.getDefaultAudioStream().setAudioConfig(audioConfigBuilder.build());
        }

        // 设置视频流镜像
        if (instance.getDefaultVideoStream() != null) {
            instance.getDefaultVideoStream().setEncoderMirror(encoderMirror);
        }
    }

    /**
     * Does nothing when the session has no token. Otherwise the response goes to connectIm on
     * success, or to the retry path on failure.
     */
    private void fetchToken() {
        if (UserSession.getInstance().getToken() == null) {
            return;
        }

        HttpUtils.getRongcloudToken(new HttpEntityCallBack<BaseEntity<RongToken>>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                super.onError(errorNo, strMsg);
                // Error code 1001 never leads to a retry. Any other code counts as one failed
                // attempt and may trigger a refetch.
                if (errorNo != 1001) {
                    RongHelper.this.retryCount++;
                    reconnectIfTokenInvalid();
                }
            }

            @Override
            public void onSuccess(BaseEntity<RongToken> entity, String strMsg) {
                String token = entity.getData().getToken();
                connectIm(token);
            }

            @Override
            public boolean isShowToust() {
                return false;
            }
        });
    }

    /**
     * token 无效时重新获取 token 并连接
     */
    private void reconnectIfTokenInvalid() {
        // Refetching continues only while the SDK reports TOKEN_INCORRECT; any other status ends
        // the chain here.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT) {
            return;
        }

        if (AppContext.getInstance() == null) {
            return;
        }

        // 如果没登录
        if (UserSession.getInstance().getToken() == null) {
            return;
        }

        // Example: with retryCount at 20 one more fetch runs, and the following connect raises it
        // to 21. The next check then stops until logout3 zeroes the count.
        if (retryCount > 20) {
            return;
        }

        fetchToken();
    }

    /**
     * Each call registers a fresh connect callback and then replaces the global connection status
     * listener, which only logs status changes.
     */
    private void connectIm(String token) {
        // Counted before the outcome is known, so successful connects also use up part of the
        // retry budget until logout3 resets it.
        retryCount++;
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                log("onDatabaseOpened:" + code.name());
            }

            /**
             * 连接失败
             */
            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                // Connect errors are only logged; this callback starts no refetch or retry.
                log("initIm:" + errorCode.name());

                if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST) {
                    // 连接已存在
                }
            }

            /**
             * 链接成功
             */
            @Override
            public void onSuccess(String s) {
                log("---------------------------RongIm:" + s);

                if (!UserSession.getInstance().getUserId().equals(s)){
                    // 连接的用户与当前登录用户不一致，断开后重试
                    logout3();
                    // logout3 has just set retryCount to 0, so this path counts again from zero.
                    // It proceeds only if reconnectIfTokenInvalid still sees TOKEN_INCORRECT.
                    reconnectIfTokenInvalid();
                    log("IM:connect:LOGINERRir?:" + s);
                    return;
                }

                // The flag is set before onImConnected runs, so isConnected already reports true
                // while RTC and messaging start.
                connected = true;
                onImConnected();
            }
        });

        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                log("onChanged:" + status.getMessage());
            }
        });
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // A CONNECTED status from the SDK wins. Otherwise the cached flag decides, so this can
        // report true from a matching connect until the next logout3.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return true;
        }

        return this.connected;
    }

    /**
     * Returns with no side effects when no app key is found. Otherwise it logs out first, sets
     * single-process mode and push, initializes the core client, then starts the token fetch. An
     * exception anywhere on this path is printed and logged, and the token fetch is skipped.
     */
    public void init(Application application) {
        String appKey = UserSession.getMetaDataString("rongcloudAppkey");
        if (appKey == null) {
            return;
        }

        log("initRong:key" + appKey);

        try {
            // 注销之前的连接
            logout3();

            RongCoreClient.getInstance().enableSingleProcess(true);
            InitOption.Builder builder = new InitOption.Builder();
            builder.enablePush(true);
            RongCoreClient.init(application, appKey, builder.build());

            fetchToken();
        } catch (Exception e) {
            e.printStackTrace();
            log("初始化融云失败");
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Used both by init and when a connect returns a different user id. Besides the SDK logout, it
     * resets the retry budget and the connected flag.
     */
    public void logout3() {
        connected = false;
        retryCount = 0;
        RongIMClient.getInstance().logout();
        log("---------------------------Rong disconnect:");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Created with the instance and handed to AppContext in onImConnected. Its onComplete only
     * asks RongCallManager to resume the call.
     */
    private CompletionCallback disconnectListener = new CompletionCallback() {
        @Override
        public void onComplete() {
            // 恢复连接
            RongCallManager.getInstance().resumeCall();
        }
    };
}
