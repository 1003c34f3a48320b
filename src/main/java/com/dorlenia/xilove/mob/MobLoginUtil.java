/*
 * Runs a ShareSDK third-party login and turns its result into a LoginData for a MobCallback.
 * execute maps a type key to a platform name, stores the callback and asks the platform for user
 * info; the SDK listener posts each outcome as a message to a Handler, which calls the stored
 * callback and then clears it. Only one callback is held at a time, so a second execute before the
 * first result replaces it. After release, execute still stores callbacks, but results no longer
 * reach them.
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

public class MobLoginUtil {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_ERROR = 300;
    private static final int CODE_CANCEL = 400;
    /**
     * SDK listener: each outcome becomes a message, so the handling below runs on the handler's
     * thread, not the SDK's.
     */
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = CODE_SUCCESS;
                msg.obj = platform;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.i("MOB", "onError: " + i + ":" + throwable.getMessage());
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = CODE_ERROR;
                // Only the message text is passed on, and it may be null.
                msg.obj = throwable.getMessage();
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(CODE_CANCEL);
            }
        }
    };
    private MobCallback mMobCallback;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object, and callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no stored callback, no login is pending, so the message is dropped.
            if (mMobCallback == null) {
                return;
            }
            switch (msg.what) {
                case CODE_CANCEL: {
                    mMobCallback.onCancel();
                    break;
                }
                case CODE_ERROR: {
                    String errMsg = (String) msg.obj;
                    mMobCallback.onError(errMsg);
                    break;
                }
                case CODE_SUCCESS: {
                    Platform platform = (Platform) msg.obj;
                    // A missing platform or db returns early, which skips onFinish and leaves the
                    // callback stored.
                    if (platform == null) {
                        return;
                    }
                    PlatformDb platDB = platform.getDb();
                    if (platDB == null) {
                        return;
                    }
                    LoginData data = new LoginData();
                    data.setNickName(platDB.getUserName());
                    data.setAvatar(platDB.getUserIcon());
                    String platformName = platDB.getPlatformNname();
                    // WeChat uses the unionid as openId and also sets type "wx" and the access
                    // token; other platforms use the user id and set neither.
                    if (platformName.equals(Wechat.NAME)) {
                        data.setOpenId(platDB.get("unionid"));
                        data.setType("wx");
                        data.setAccessToken(platDB.getToken());
                    } else {
                        data.setOpenId(platDB.getUserId());
                    }
                    mMobCallback.onSuccess(data);
                    break;
                }
            }
            // Reached after each handled case except the early returns above; clearing the
            // callback means one login reports at most once.
            mMobCallback.onFinish();
            mMobCallback = null;
        }
    };

    /**
     * An empty type, a null callback, or a type with no platform name returns silently without any
     * callback.
     */
    public void execute(String type, MobCallback callback) {
        if (TextUtils.isEmpty(type) || callback == null) {
            return;
        }
        String platName = PlatformNames.platformNames.get(type);
        if (TextUtils.isEmpty(platName)) {
            return;
        }
        mMobCallback = callback;
        try {
            Platform platform = ShareSDK.getPlatform(platName);
            platform.setPlatformActionListener(mPlatformActionListener);
            platform.SSOSetting(false);
            platform.removeAccount(true);
            // The result arrives later through mPlatformActionListener.
            platform.showUser(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * After this, the handler is gone, so later SDK results are ignored.
     */
    public void release() {
        mMobCallback = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
