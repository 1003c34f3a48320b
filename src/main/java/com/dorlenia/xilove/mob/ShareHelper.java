/*
 * Starts a silent one-key share to a single platform and turns ShareSDK's listener events into one
 * ShareCallback sequence. share stores the caller's callback in a field. shareListener then
 * reports one outcome followed by onFinish and clears the field, so any later event from the same
 * share is dropped. A helper holds only one pending callback, so a new share replaces the previous
 * one.
 */
package com.dorlenia.xilove.mob;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Pending callback for the current share. It may be null, in which case outcomes are dropped
     * without notice.
     */
    private ShareCallback callback;

    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if (callback != null) {
                callback.onSuccess(null);
                callback.onFinish();
                callback = null;
            }
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            // 分享失败的时候，根据 t.getMessage() 返回的信息判断失败原因
            if (callback != null) {
                callback.onError(t.getMessage());
                callback.onFinish();
                callback = null;
            }
        }

        @Override
        public void onCancel(Platform plat, int action) {
            if (callback != null) {
                callback.onCancel();
                callback.onFinish();
                callback = null;
            }
        }
    };

    public void share(Context context, String platformKey, ShareContent content, ShareCallback callback) {
        // A blank key or null content does nothing and never calls back. The same holds for a key
        // missing from PlatformNames, for example "qq".
        if (!TextUtils.isEmpty(platformKey) && content != null) {
            String platformName = PlatformNames.platformNames.get(platformKey);
            if (TextUtils.isEmpty(platformName)) {
                return;
            }
            this.callback = callback;
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setPlatform(platformName);
            oks.setSilent(true);
            // A local image path gives an image-only share. Otherwise a link card is built from
            // the title, text and image URL, with one URL used for all three link fields.
            if (content.getImagePath() != null) {
                oks.setImagePath(content.getImagePath());
            } else {
                oks.setTitle(content.getTitle());
                oks.setText(content.getText());
                oks.setImageUrl(content.getImageUrl());
                String url = content.getUrl();
                oks.setUrl(url);
                oks.setSiteUrl(url);
                oks.setTitleUrl(url);
            }
            oks.setCallback(shareListener);
            oks.show(context);
        }
    }
}
