/*
 * Starts an outgoing video or voice call to a remote user. A static entry point first rejects the
 * attempt with a busy toast when the call screen is already open, then passes it through
 * ClickThrottle and builds a fresh instance for that attempt. The request method records the call
 * type, asks for the matching runtime permissions and, once they are granted, posts the call to
 * the server. A successful reply supplies the conversaId that is sent in an invite notice and
 * passed to the call screen. A refusal shows a dialog that opens the app's permission settings.
 */
package com.dorlenia.xilove.util;

import android.app.Dialog;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.chat.ChatNotifier;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.RongInitiateEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.rong.RongCallManager;

/**
 * 发起融云电话辅助类
 */
public class CallInitiator {
    /**
     * Host screen used for the loading dialog, the permission request, the settings dialog and
     * navigation to the call screen.
     */
    private AbsActivity activity;
    // 1: 视频, 2: 语音
    private int callType = 1;

    private CallInitiator(AbsActivity activity) {
        this.activity = activity;
    }


    /**
     * Runs only after permissions are granted. It maps callType 1 to "video" and any other value
     * to "voice". The session's calling flag stays true only while the request is outstanding,
     * because onError and onSuccess both clear it.
     */
    private void initiateCall(final String remoteUserId) {
        String callType1Str = callType == 1 ? "video" : "voice";
        AppLogger.logInfo("RongHelper", "initiate");
        UserSession.getInstance().setCalling(true);
        HttpUtils.initiate(callType1Str, remoteUserId, new HttpEntityCallBack<BaseEntity<RongInitiateEntity>>() {

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(activity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                UserSession.getInstance().setCalling(false);
            }

            @Override
            public void onSuccess(BaseEntity<RongInitiateEntity> entity, String msg) {
                UserSession.getInstance().setCalling(false);
                // Reads conversaId from the response data. The same id goes into the invite
                // notice, the log line and the call screen, so all three refer to one call.
                RongInitiateEntity entity1 = entity.getData();
                ChatNotifier.sendInviteNotice(remoteUserId, callType, entity1.getConversaId());
                AppLogger.writeToFile("呼叫中:conversaId:" + entity1.getConversaId());
                ActivityNavigator.toCall(activity, callType, remoteUserId, entity1.getConversaId(), true);
            }

        });
    }

    public static void startVideoCall(AbsActivity absActivity, String remoteUserId) {

        if (RongCallManager.getInstance().isCallActivityOpen()) {
            ToastUtils.showToast("当前呼叫繁忙,请稍后重试");
            return;
        }
        // The call goes ahead only when isFastClick() returns true; otherwise the tap is dropped
        // with no feedback. Creating a new instance for each attempt keeps callType from carrying
        // over between calls.
        if (ClickThrottle.isFastClick()) {
            CallInitiator callInitiator = new CallInitiator(absActivity);
            callInitiator.requestVideoCall(remoteUserId);
        }
    }

    public static void startVoiceCall(AbsActivity absActivity, String remoteUserId) {

        if (RongCallManager.getInstance().isCallActivityOpen()) {
            ToastUtils.showToast("当前呼叫繁忙,请稍后重试");
            return;
        }
        if (ClickThrottle.isFastClick()) {
            CallInitiator callInitiator = new CallInitiator(absActivity);
            callInitiator.requestVoiceCall(remoteUserId);
        }

    }


    /**
     * Sets callType before requesting permissions because initiateCall reads it later, from the
     * grant callback. Video needs the combined audio and camera permission set. On refusal, a
     * dialog appears whose confirm action dismisses it and opens permission settings.
     */
    public void requestVideoCall(final String remoteUserId) {
        this.callType = 1;
        PermissionUtils.requestPermissions(activity, new ActionHandler() {

            @Override
            public void perform() {
                initiateCall(remoteUserId);

            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogUtils.showTitleDialog(activity,
                        "获取权限失败,请到设置里打开", new DialogUtils.InputCallback() {

                            @Override
                            public void onInput(Dialog dialog, String input) {
                                dialog.dismiss();

                                ActivityNavigator.toPermissionSetting(activity);
                            }
                        });
                AppLogger.writeToFile("视频呼叫:权限拒绝:" + remoteUserId + "onRefused");
            }
        }, PermissionUtils.getAudioCameraPermissions());


    }


    public void requestVoiceCall(final String remoteUserId) {
        // Follows the same flow as requestVideoCall, but with callType 2 and only the audio record
        // permissions.
        callType = 2;
        PermissionUtils.requestPermissions(activity, new ActionHandler() {

            @Override
            public void perform() {
                initiateCall(remoteUserId);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                DialogUtils.showTitleDialog(activity,
                        "获取权限失败,请到设置里打开", new DialogUtils.InputCallback() {
                            @Override
                            public void onInput(Dialog dialog, String input) {
                                dialog.dismiss();

                                ActivityNavigator.toPermissionSetting(activity);
                            }
                        });
                AppLogger.writeToFile("语音呼叫:权限拒绝:" + remoteUserId + "onRefused");
            }
        }, PermissionUtils.getAudioRecordPermissions());

    }
}
