/*
 * Delivers the uploaded list together with the isPublic flag once an upload finishes.
 */
package com.dorlenia.xilove.upload;

import java.util.List;

public interface UploadCallback {
    /**
     * 上传结果
     *
     * @param uploadModels 返回列表
     */
    void onFinish(List<UploadBean> uploadModels, boolean isPublic);
}
