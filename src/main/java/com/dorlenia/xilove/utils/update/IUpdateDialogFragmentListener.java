/*
 * Receives the UpdateAppBean when the update notice dialog is cancelled.
 */
package com.dorlenia.xilove.utils.update;

/**
 * 更新通知Dialog回调
 */
public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean);
}
