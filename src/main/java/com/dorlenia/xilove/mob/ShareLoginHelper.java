/*
 * Runs a third-party login through ShareSDK and delivers the user profile as LoginData. login
 * clears any saved authorization and asks the platform for user info. The platform listener then
 * forwards completion, error or cancel to a Handler as messages 200, 300 or 400. Because the
 * Handler binds to the looper of the thread that created the helper, the ShareCallback runs on
 * that thread. The handler reports one outcome, calls onFinish and clears the callback, so each
 * login delivers at most one result.
 */
package com.dorlenia.xilove.mob;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareLoginHelper {
    private ShareCallback callback;

    private PlatformActionListener listener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.i("MOB", "onError: " + i + ":" + throwable.getMessage());
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 300;
                msg.obj = throwable.getMessage();
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 200;
                msg.obj = platform;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (handler != null) {
                handler.sendEmptyMessage(400);
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Events that arrive with no callback set, or after the callback was cleared, are
            // ignored.
            if (callback == null) {
                return;
            }
            switch (msg.what) {
                case 200: {
                    Platform platform = (Platform) msg.obj;
                    // A null platform or profile store returns early, which skips onFinish and
                    // leaves the callback set.
                    if (platform == null) {
                        return;
                    }
                    PlatformDb db = platform.getDb();
                    if (db == null) {
                        return;
                    }
                    LoginData data = new LoginData();
                    data.setNickName(db.getUserName());
                    data.setAvatar(db.getUserIcon());
                    // For WeChat, the union id becomes openId, together with type "wx" and the
                    // access token. Other platforms use the plain user id as openId and leave type
                    // and token unset.
                    if (db.getPlatformNname().equals(Wechat.NAME)) {
                        data.setOpenId(db.get("unionid"));
                        data.setType("wx");
                        data.setAccessToken(db.getToken());
                    } else {
                        data.setOpenId(db.getUserId());
                    }
                    callback.onSuccess(data);
                    break;
                }
                case 400:
                    callback.onCancel();
                    break;
                case 300:
                    String osmg = (String) msg.obj;
                    callback.onError(osmg);
                    break;
            }
            callback.onFinish();
            callback = null;
        }
    };

    public void login(String platformKey, ShareCallback callback) {
        // A blank key, a null callback or a key unknown to PlatformNames returns without calling
        // back.
        if (!TextUtils.isEmpty(platformKey) && callback != null) {
            String platformName = PlatformNames.platformNames.get(platformKey);
            if (TextUtils.isEmpty(platformName)) {
                return;
            }
            this.callback = callback;
            // Failures while starting authorization are reported through onError only. onFinish is
            // not called here, and the callback stays stored.
            try {
                Platform platform = ShareSDK.getPlatform(platformName);
                platform.setPlatformActionListener(listener);
                platform.SSOSetting(false);
                //移除授权信息
                platform.removeAccount(true);
                //授权并获取用户信息
                platform.showUser(null);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e.getMessage());
            }
        }
    }
}
