/*
 * Keeps one AbsActivity and forwards permission requests and for-result launches to
 * PermissionUtils with it. Subclasses such as MediaPickerHelper can then call requestPermissions
 * and startForResult without passing the activity.
 */
package com.dorlenia.xilove.util;

import android.content.Intent;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.ActivityResultHandler;

/**
 * Activity感知帮助类
 */

public class ActivityHelper {
    private AbsActivity activity;

    public ActivityHelper(AbsActivity activity) {
        this.activity = activity;
    }

    /**
     * 判断Activity是否已不存在
     *
     * @return
     */
    protected boolean isActivityGone() {
        // Only a null check on the held reference; it does not look at whether the activity is
        // finishing or destroyed.
        return activity == null;
    }

    /**
     * 动态权限请求
     *
     * @param permissions
     * @param handler
     */
    public void requestPermissions(String[] permissions, ActionHandler handler) {
        PermissionUtils.requestPermissions(activity, handler, permissions);
    }

    /**
     * 启动意图
     *
     * @param intent
     * @param handler
     */
    public void startForResult(Intent intent, ActivityResultHandler handler) {

        PermissionUtils.startForResult(activity, intent, handler);

    }

    /**
     * 释放操作
     */
    public void onRelease() {
    }

}
