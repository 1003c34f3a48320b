package com.dorlenia.xilove.callback2;

/**
 * 进度回调接口，用于通知操作进度。
 */
public interface ProgressCallback {

    /**
     * 当进度更新时调用。
     *
     * @param current 当前进度
     * @param total   总数
     */
    void onProgress(int current, int total);

    /**
     * 检查操作是否已取消。
     *
     * @return 如果已取消返回 true
     */
    boolean isCancelled();
}
