/*
 * Default listener for CrashGuard. In debug builds it shows a toast and prints the stack trace. In
 * all builds it writes a JSON line with the exception text, user id and app version to the log
 * file, and logs a debug message naming the thread.
 */
package com.dorlenia.xilove.base.crash;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.AppUtils;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * 默认异常处理逻辑
 * */
public class DefaultExceptionListener implements CrashGuard.ExceptionListener {
    @Override
    public void onException(Thread thread, Throwable e) {
        // Failures while reporting are swallowed, so the handler cannot throw back into
        // CrashGuard's main-thread loop.
        try {
            if (UserSession.isDebug) {
                ToastUtils.showToast(new StringBuilder().append("Exception Happend\n").append(thread)
                        .append("\n").append(e.toString()).toString());

                e.printStackTrace();
            }

            JSONObject obj = new JSONObject();
            obj.put("Exception", e.toString());
            obj.put("uid", UserSession.getInstance().getUserId());
            obj.put("version", AppUtils.getVersionName());

            AppLogger.writeToFile(new StringBuilder().append("异常：").append(obj.toJSONString()).toString());
            AppLogger.logDebug(new StringBuilder().append("主程序发生异常：").append(thread.getName())
                    .append("  \n").append(e.toString()).toString());
        } catch (Exception ignored) {
            ;
        }

    }
}
