package com.dorlenia.xilove.callback2;

import java.io.File;

/**
 * 文件进度回调接口。
 */
public interface FileProgressCallback {

    /**
     * 报告当前进度。
     *
     * @param file           当前文件
     * @param processedBytes 进度值
     */
    void onProgress(File file, long processedBytes);
}
