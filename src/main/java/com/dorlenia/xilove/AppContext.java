/*
 * Application subclass that, only in the app's main process, publishes itself as a static
 * singleton and starts shared services; other processes run just the base onCreate.
 * initMainProcess sets the static instance, registers an activity lifecycle tracker, and then
 * initialises network watching, logging, preferences, video and HTTP in that order. Foreground
 * callbacks and clearing go through the stored lifecycle tracker, so they depend on
 * initMainProcess having run first.
 */
package com.dorlenia.xilove;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.faceunity.nama.utils.SaveUtils;
import com.dorlenia.xilove.base.ActivityLifeCallBack;
import com.dorlenia.xilove.base.CheakManager;
import com.dorlenia.xilove.callback2.CompletionCallback;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.http.HttpClient;
import com.dorlenia.xilove.interfaces.OnFrontCallBack;
import com.dorlenia.xilove.rong.socket.SocketClient;
import com.dorlenia.xilove.utils.ApplicationUtils;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.utils.NetConnectUtils;
import com.dorlenia.xilove.views.view.VideoManager;

public class AppContext extends MultiDexApplication {
    private static AppContext application;
    private ActivityLifeCallBack activityLifeCallBack;

    /**
     * Returns null until initMainProcess has run, and stays null in any process other than the
     * main one.
     */
    public static AppContext getInstance() {
        return application;
    }

    /**
     * The application as a Context; null outside the main process, like getInstance.
     */
    public static AppContext getContext() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ApplicationUtils.isMainProcess(this)) {
            initMainProcess();
        }
    }

    /**
     * The null check lets this run in processes where no lifecycle tracker was registered.
     */
    public void clear() {
        if (activityLifeCallBack != null) {
            activityLifeCallBack.clear();
        }
    }

    /**
     * Call only in the main process after onCreate, since the tracker field is set only in
     * initMainProcess.
     */
    public void addOnFront(OnFrontCallBack callBack) {
        activityLifeCallBack.addOnFront(callBack);
    }

    /**
     * Runs callback each time the app comes back to the foreground (RongHelper resumes a call with it).
     */
    public void setReconnectCallback(CompletionCallback callback) {
        // The method reference adapts the completion callback to the front-callback type, so the
        // lifecycle tracker can store it.
        addOnFront(callback::onComplete);
    }

    /**
     * Connects the message WebSocket (SocketClient), closing an earlier connection first.
     */
    public void startMessageConnection() {
        SocketClient.getInstance().initSocket();
    }

    //只存在于主进程
    protected void initMainProcess() {
        // Assigned before the service inits below, so any of them that reach getInstance get this
        // object instead of null.
        application = this;
        CheakManager.cheak();
        registerActivityLifecycleCallbacks(activityLifeCallBack = new ActivityLifeCallBack());
        NetConnectUtils.init(this);
        LogUtils.setDeBug(CommonAppConfig.DEBUG);
        SaveUtils.init(this);
        VideoManager.init();
        HttpClient.getInstance().init(UserSession.isDebug);
    }
}
