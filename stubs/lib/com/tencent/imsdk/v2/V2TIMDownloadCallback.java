package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMDownloadCallback: the result of downloading a message's file. */
public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onError(int code, String desc);

    void onSuccess();
}
