/*
 * Result callback shared by the share and login helpers below.
 */
package com.dorlenia.xilove.mob;

/**
 * 分享登录统一回调接口
 */
public interface ShareCallback {
    void onSuccess(Object obj);

    void onCancel();

    void onError(String msg);

    void onFinish();
}
