package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMCallback: the result of a call without a value. */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
