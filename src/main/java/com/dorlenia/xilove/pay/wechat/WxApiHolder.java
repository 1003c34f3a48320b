/*
 * Keeps one app-wide WeChat API object, created and registered for the current app id.
 */
package com.dorlenia.xilove.pay.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorlenia.xilove.AppContext;

public class WxApiHolder {
    private String appId;
    private IWXAPI api;

    private static WxApiHolder instance;
    private WxApiHolder() { }

    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static WxApiHolder getInstance() {
        if (instance == null) {
            synchronized (WxApiHolder.class) {
                if (instance == null) {
                    instance = new WxApiHolder();
                }
            }
        }
        return instance;
    }

    /** register wx_app_id */
    public void registerAppId(String appId) {
        // Skips empty ids and repeats of the current id; a new id unregisters the old API before
        // creating and registering a fresh one.
        if (!TextUtils.isEmpty(appId)
                && (!appId.equals(this.appId) || api == null)) {
            if (api != null) {
                api.unregisterApp();
            }
            this.appId = appId;
            api = WXAPIFactory.createWXAPI(AppContext.getContext(), appId);
            api.registerApp(appId);
        }
    }

    /**
     * Null until registerAppId has received a non-empty id.
     */
    public IWXAPI getApi() {
        return api;
    }

}
