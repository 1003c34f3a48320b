/*
 * Starts the app's third-party SDKs for a logged-in user, either on a background thread through
 * initSdkAsync or on the calling thread through initSdkNow. Every call to initSdkNow registers an
 * IM listener and runs RongBootstrap.init. The patch, share and face SDK setup runs only until the
 * static initialized flag is set. When the IM listener reports success, onImInitialized chains
 * into loginIM, so push-related work happens only after IM is up.
 */
package com.dorlenia.xilove.util;

import android.app.Application;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.base.crash.PatchLoader;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.mob.MobInitializer;
import com.dorlenia.xilove.push.PushRegistrar;
import com.dorlenia.xilove.rong.FaceUnityInitializer;
import com.dorlenia.xilove.rong.RongBootstrap;
import com.dorlenia.xilove.config.UserSession;

public class AppInitializer {

    /**
     * Guards the one-time block in initSdkNow; once true, later calls repeat only the IM and Rong
     * steps.
     */
    private static boolean initialized;

    static void onImInitialized() {
        loginIM();
    }

    private static void initIM() {
        AppLogger.logInfo("", "initIM");
        // This listener drives the rest of the sequence: success continues through onImInitialized
        // into loginIM, while an error only logs and stops there.
        ImManager.getInstance().addListener(new OperationCallback() {
            @Override
            public void onSuccess() {
                onImInitialized();
            }

            @Override
            public void onError() {
                AppLogger.logInfo("", "init onError");
            }
        });
    }

    private static void loginIM() {
        AppLogger.logInfo("initIM1");

        ImManager.getInstance().removeListener(new OperationCallback() {
            @Override
            public void onError() {
                AppLogger.logInfo("", "loginIm onError");
            }

            @Override
            public void onSuccess() {
                AppLogger.logInfo("initIM2");
                PushRegistrar.registerPush(AppContext.getInstance().getApplicationContext());
            }
        });
    }

    //在子线程中初始化SDK
    public static void initSdkAsync(AppContext app) {
        // initSdkNow runs off the calling thread and gives no completion signal, so isInitialized
        // can still return false right after this method returns.
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                initSdkNow(app);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initSdkNow(Application app) {
        // Without a logged-in session nothing is initialized and the flag stays false, so a call
        // made after login still does the full work.
        if (!UserSession.getInstance().isLoggedIn()) return;


        long startTime = System.currentTimeMillis();
        //1.初始化IM
        initIM();
        //2.初始化融云
        RongBootstrap.init(app);
        //3.初始化MobSdk
        if (!initialized) {
            //7.热修复
            PatchLoader.init(app);
            //6.分享
            MobInitializer.init(app);
            //4.初始化人脸动画识别
            FaceUnityInitializer.initFaceUnity(app);

            // Set only after all three one-time initializers return; if any of them throws, the
            // flag stays false and the block runs again on the next call.
            initialized = true;

        }
        // The elapsed milliseconds cover the per-call steps plus the one-time block whenever it
        // ran.
        AppLogger.logInfo("MAIN", "initSDK time:" + (System.currentTimeMillis() - startTime));
    }
}
