/*
 * Controls hot-patch queries through SophixManager. init sets a callback on SophixStubApplication
 * that records each patch result in UserSession and clears queryPending. loadPatch starts a query
 * only when no patch has loaded and none is pending. The pending flag is cleared only by the
 * callback that init installs.
 */
package com.dorlenia.xilove.base.crash;

import android.app.Application;

import com.taobao.sophix.SophixManager;
import com.dorlenia.xilove.SophixStubApplication;
import com.dorlenia.xilove.config.UserSession;

/**
 *
 * 支持用于补丁加载的相关逻辑
 * */
public class PatchLoader {
    /**
     * 尝试加载补丁
     * */
    public static void loadPatch() {
        if(patchLoaded)
            return;
        if(queryPending)
            return;
        SophixManager.getInstance().queryAndLoadNewPatch();
        queryPending = true;
    }

    /**
     * 注册补丁加载结果回调
     * */
    public static void init(Application application) {
        SophixStubApplication.patchListener = new SophixStubApplication.PatchListener() {
            @Override
            public void onPatchLoad(int mode, int code, String info, int patchVersion) {
                // Only code 12 marks the patch as loaded. Other codes just end the pending query,
                // so a later loadPatch can ask again.
                if(code == 12)
                    patchLoaded = true;
                UserSession.getInstance().setHandlePatchVersion(patchVersion);
                UserSession.getInstance().setShopIxCode(code);

                queryPending = false;
            }
        };
    }

    private static boolean patchLoaded;
    private static boolean queryPending;
}
