package com.dorlenia.xilove.upload;

import java.util.List;

/**
 * An upload backend; implementations receive only items not yet uploaded and report through the
 * callback.
 */
public interface UploadStrategy {
    /**
     * 上传
     *
     * @param need       未上传的列表
     * @param isPublic   上传权限
     * @param callback   上传回调
     */
    void upload(List<UploadBean> need, boolean isPublic, UploadCallback callback);

    /**
     * 取消上传
     */
    void cancelUpload();
}
