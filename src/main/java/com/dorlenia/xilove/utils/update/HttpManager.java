/*
 * Abstracts the HTTP work for app updates. Asynchronous GET and POST return the response body as a
 * string through Callback. A download reports start, progress, error or the saved File through
 * FileCallback. Extending Serializable lets instances travel inside serializable extras.
 */
package com.dorlenia.xilove.utils.update;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {
    //异步Get请求
    void asyncGet(String url, Map<String, String> params, Callback callback);

    //异步Post请求
    void asyncPost(String url, Map<String, String> params, Callback callback);

    //下载文件
    void download(String url, String saveDir, String fileName, FileCallback callback);

    interface Callback {
        void onError(String error);

        void onResponse(String result);
    }


    /**
     * 下载文件回调
     */
    interface FileCallback {

        void onBefore();

        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);
    }

}
