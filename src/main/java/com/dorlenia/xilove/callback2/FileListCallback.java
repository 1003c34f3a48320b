/*
 * Reports an outcome: one File, a list of strings, or failure.
 */
package com.dorlenia.xilove.callback2;

import java.io.File;
import java.util.List;

public interface FileListCallback {

    /**
     * 成功（单个文件）
     */
    void onSuccess(File file);

    /**
     * 成功（多个文件）
     */
    void onSuccess(List<String> fileList);

    /**
     * 失败
     */
    void onFailure();
}
