/*
 * Tells whether the code runs in the app's main process by comparing the current process name with
 * the package name. The process name is found by looking up the current pid among the running app
 * processes. If the pid is not listed, the name is null and the result is false.
 */
package com.dorlenia.xilove.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class ProcessUtils {

    /**
     * 获取 App 进程名
     */
    private static String getProcessName(Application context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 判断 App 是否是运行在主进程
     */
    public static boolean isMainProcess(Application context) {
        return context.getPackageName().equals(getProcessName(context));
    }

}
