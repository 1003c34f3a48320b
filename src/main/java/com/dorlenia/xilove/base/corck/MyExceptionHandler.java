/*
 * Handles exceptions reported by CrashGuard. In debug builds it shows a toast and prints the stack
 * trace. In every build it writes a JSON record with the exception text, the current user id and
 * the app version name to the log file, and it also logs the thread name.
 */
package com.dorlenia.xilove.base.corck;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.base.crash.CrashGuard;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.utils.ToastUtil;
import com.dorlenia.xilove.util.AppUtils;

public class MyExceptionHandler implements CrashGuard.ExceptionListener {

    @Override
    public void onException(final Thread thread, final Throwable throwable) {
        try {
            if (CommonAppConfig.DEBUG) {
                ToastUtil.show("Exception Happend\n" + thread + "\n" + throwable.toString());
                throwable.printStackTrace();
            }

            //记录异常信息
            JSONObject object = new JSONObject();
            // toString() gives only the exception class and message; the stack trace is not
            // recorded.
            object.put("Exception",throwable.toString());
            object.put("uid", UserSession.getInstance().getUserId());
            object.put("version", AppUtils.getVersionName());
            LogUtils.write("异常："+object.toJSONString());
            LogUtils.debugLongInfo("主程序发生异常："+thread.getName()+"  \n" +  throwable.toString());
        }catch (Exception e){}
    }
}
