/*
 * Tells whether the running process is the app's main one by finding this process's name among the
 * running app processes and comparing it with the package name.
 */
package com.dorlenia.xilove.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class ApplicationUtils {
    /**
     * 判断当前进程是否为App主进程
     */
    public static boolean isMainProcess(Application application) {
        // The main process is named after the package. If the lookup finds nothing it returns
        // null, and equals then yields false.
        return application.getPackageName().equals(getProcessName(application));
    }


    private static String getProcessName(Application application) {
        int mypid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
        // Matches on the current pid; other processes of the app share the package but have their
        // own pid.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == mypid) {
                return info.processName;
            }
        }

        return null;
    }

}
