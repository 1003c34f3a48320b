/*
 * Limits Sophix patch queries to one at a time through two static flags. queryAndLoadNewPatch does
 * nothing while a restart is pending or a query is already in flight. The listener installed by
 * init clears the in-flight flag, records the patch version and result code in UserSession, and
 * sets the restart flag for code 12. init must run before the first query; otherwise isLoad is
 * never reset and only one query is ever sent.
 */
package com.dorlenia.xilove.base.corck;

import android.app.Application;

import com.taobao.sophix.SophixManager;
import com.dorlenia.xilove.SophixStubApplication;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;

public class SophixUtils {

    /**
     * Nothing shown here resets this flag, so once it is set, every later query call returns
     * early.
     */
    private static boolean isNeedRestart = false;

    public static boolean isIsNeedRestart() {
        return isNeedRestart;
    }

    private static long lastTime = 0L;
    private static boolean isLoad = false;

    public static void queryAndLoadNewPatch(){
        if (isNeedRestart) {
            return;
        }
        if (isLoad){//已在查询中，不重复请求
            return;
        }
        SophixManager.getInstance().queryAndLoadNewPatch();
        isLoad = true;
    }

    public static void init(Application application) {

        SophixStubApplication.msgDisplayListener =  new SophixStubApplication.MsgDisplayListener(){
            @Override
            public void handle(int mode, int code, String info, final int handlePatchVersion) {
                //补丁已加载，需重启生效
                if(code == 12){
                    isNeedRestart = true;
                }
                // Runs for every result code, not only 12, so the session always holds the latest
                // reported version and code.
                UserSession.getInstance().setHandlePatchVersion(handlePatchVersion);
                UserSession.getInstance().setShopIxCode(code);

                isLoad = false;
            }
        };
    }
}
