/*
 * Image picking callback: a list of compressed paths or one camera file on success, and one method
 * for failure or cancel.
 */
package com.dorlenia.xilove.interfaces;

import java.io.File;
import java.util.List;

/**
 * 图片选择器的回调
 */

public interface ImageResultCallback {
    void onSuccess(List<String> compressPaths);

    /**
     * 相机选择完图片
     *
     * @param file 图片文件
     */
    void onSuccess(File file);

    /**
     * 失败或者取消
     */
    void onFailure();

    /**
     * 调用相机页面前的准备
     */
    void beforeCamera();
}
