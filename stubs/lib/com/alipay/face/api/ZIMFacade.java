package com.alipay.face.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the Alipay face-verification SDK's {@code ZIMFacade}: there is no face-verification service here, so
 * every verification answers "not verified".
 */
public class ZIMFacade {

    /** The code of a verification that did not pass (only 1000 is a pass). */
    static final int CODE_NOT_VERIFIED = 2006;

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    /** The device description the server sends along when it asks for a certify id. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        meta.put("appName", context.getPackageName());
        meta.put("deviceType", "android");
        meta.put("deviceModel", android.os.Build.MODEL);
        meta.put("osVersion", android.os.Build.VERSION.RELEASE);
        return meta.toJSONString();
    }

    /** Answers the callback at once: the face of certifyId is not verified. */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_NOT_VERIFIED;
        callback.response(response);
    }
}
