package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMSendCallback: the result of sending a message. */
public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
