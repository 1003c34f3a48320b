/*
 * Keeps the process running after uncaught exceptions and hands them to one ExceptionListener.
 * install runs Looper.loop() inside a try on the main thread, so a throwable from any main-thread
 * message is caught and the loop restarts. It also replaces the default handler for other threads.
 * uninstall restores the saved handler and posts a CrashException, which the catch recognises and
 * uses to leave its loop. install and uninstall change the static state while holding the class
 * lock.
 */
package com.dorlenia.xilove.base.crash;

import android.os.Handler;
import android.os.Looper;

/**
 *
 * App守护
 * */
public final class CrashGuard {

    /**
     * 卸载守护，恢复默认异常处理
     * */
    public static synchronized void uninstall() {
        if(!installed)
            return;
        installed = false;
        listener = null;
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Thrown inside the nested loop so the guard's catch returns, leaving the loop and
                // the guard.
                throw new CrashException("Quit Cockroach.....");
            }
        });
    }

    /**
     * 崩溃处理回调
     * */
    public interface ExceptionListener {
        void onException(Thread thread, Throwable e);
    }

    public static synchronized void install(ExceptionListener listener) {
        // Reinstalling first tears down any earlier install, so the listener is replaced and the
        // old guarded loop is ended by the posted CrashException.
        uninstall();
        if(installed)
            return;
        installed = true;
        CrashGuard.listener = listener;

        //主线程异常捕获
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try{
                        Looper.loop();
                    }catch (Throwable e){
                        // Only the marker exception ends the loop; every other throwable goes to
                        // the listener and looping resumes.
                        if(e instanceof CrashException)
                            return;
                        if (CrashGuard.listener != null) {
                            CrashGuard.listener.onException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });

        //子线程异常捕获
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (CrashGuard.listener != null) {
                    CrashGuard.listener.onException(t, e);
                }
            }
        });
    }

    private static ExceptionListener listener;
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static boolean installed;//是否已安装守护
}
