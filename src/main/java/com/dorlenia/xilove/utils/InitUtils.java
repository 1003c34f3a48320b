/*
 * Starts the app's third-party SDKs on a background thread once a user is logged in. initSdk hands
 * off to _initSdk, which starts the IM client, then Rong, then a group of SDKs guarded by the
 * static isInitOther flag so that group starts only once per process. The IM chain is ordered
 * through callbacks: a successful init triggers login, and a successful login registers push.
 */
package com.dorlenia.xilove.utils;

import android.app.Application;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.base.corck.SophixUtils;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.im.ImMessageUtil;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.mob.MobUtils;
import com.dorlenia.xilove.push.PushRegistrar;
import com.dorlenia.xilove.rong.FaceUnityInitializer;
import com.dorlenia.xilove.rong.RongInit;
import com.dorlenia.xilove.util.ThreadUtils2;

public class InitUtils {

    private static boolean isInitOther;

    public static void initSdk(AppContext context) {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                _initSdk(context);
            }
        });
    }

    private static void _initSdk(Application context) {
        boolean login = UserSession.getInstance().isLoggedIn();
        // With no logged-in user nothing starts and isInitOther stays false, so a call after login
        // does the full setup.
        if (!login) {
            return;
        }
        long start = System.currentTimeMillis();
        // initIM and RongInit.init run on every call that passes the login check; only the block
        // below is one-time.
        initIM();
        RongInit.init(context);
        if (!isInitOther) {
            SophixUtils.init(context);
            MobUtils.init(context);
            FaceUnityInitializer.initFaceUnity(context);
            isInitOther = true;
        }
        long time = System.currentTimeMillis() - start;
        LogUtils.i("MAIN", "initSDK time:" + time);

    }

    /**
     * Reports whether the one-time SDK group has been started.
     */
    public static boolean getInitOther(){
        return isInitOther;
    }

    private static void initIM() {
        LogUtils.i("TIM", "initIM");
        ImMessageUtil.getInstance().init(new CallBack() {
            @Override
            public void onSuccess() {
                loginIm();
            }

            @Override
            public void onError() {
                LogUtils.i("TIM", "init onError");
            }
        });
    }

    private static void loginIm() {
        LogUtils.i("TIM", "initIM");
        ImMessageUtil.getInstance().loginImClient(new CallBack() {
            @Override
            public void onSuccess() {
                LogUtils.i("TIM", "initIM");
                AppContext instance = AppContext.getInstance();
                // Push registration waits for a successful IM login; an init or login failure is
                // only logged and push is not registered.
                PushRegistrar.registerPush(instance.getApplicationContext());
            }

            @Override
            public void onError() {
                LogUtils.i("TIM", "loginIm onError");
            }
        });
    }


}
