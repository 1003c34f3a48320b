package com.dorlenia.xilove.interfaces;

import java.io.File;

/**
 * 视频选择的结果回调
 */

public interface VideoResultCallback {
    /**
     * @param file     视频文件
     * @param duration 时长
     */
    void onSuccess(File file, long duration);

    /**
     * Failure or cancellation of video selection.
     */
    void onFailure();
}
