/*
 * Shares content in two steps: it asks the server for share details for the given type and params,
 * then builds a ShareContent from them. That content goes to the share component in the mob
 * package, together with the top activity from ActivityStack. Success and error from that
 * component are passed on to the optional OperationCallback.
 */
package com.dorlenia.xilove.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ShareEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.mob.ShareCallback;
import com.dorlenia.xilove.mob.ShareContent;

public class ShareHelper {
    public static void share(String shareType, JSONObject params, String title, String imageUrl, OperationCallback operationCallback) {
        new ShareHelper().requestShareInfo(shareType, params, title, imageUrl, operationCallback);
    }


    private void requestShareInfo(final String shareType, JSONObject params, final String title, final String imageUrl, final OperationCallback callback) {
        HttpUtils.getShareInfo(shareType, params, new HttpEntityCallBack<BaseEntity<ShareEntity>>() {
            @Override
            public void onSuccess(BaseEntity<ShareEntity> entity, String debug) {
                // Only the success path is handled here, and the server's data object is used as
                // delivered.
                sendShare(entity.getData(), shareType, title, imageUrl, callback);
            }
        });
    }

    private void sendShare(ShareEntity entity, String shareType, String title, String imageUrl, final OperationCallback callback) {
        com.dorlenia.xilove.mob.ShareHelper shareManager = new com.dorlenia.xilove.mob.ShareHelper();
        final ShareContent content = new ShareContent();
        // A null or empty title falls back to the server's text; the description and link always
        // come from the server.
        content.setTitle(TextUtils.isEmpty(title) ? entity.getText() : title);
        content.setText(entity.getDesc());
        if (imageUrl != null) {
            content.setImageUrl(imageUrl);
        }
        content.setUrl(entity.getUrl());
        // With no activity on the stack the share is dropped and the callback is never called.
        Activity activity = ActivityStack.getInstance().top();
        if (activity == null) {
            return;
        }
        shareManager.share(activity, shareType, content, new ShareCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String erroMsg) {
                if (callback != null) {
                    callback.onError();
                }
            }

            // Cancel and finish are ignored, so a cancelled share leaves the OperationCallback
            // without any call.
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
