/*
 * Starts one-to-one video or audio calls. The static entry points refuse while a call screen is
 * already open, then go through ClickThrottle. Each call then builds a fresh instance, which asks
 * for the needed permissions. Once they are granted, it asks the server to set up the call and
 * marks the session as calling until the reply comes. On success it sends an invitation over IM
 * and opens the call screen with the returned conversation id.
 */
package com.dorlenia.xilove.utils;

import android.app.Dialog;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.RongInitiateEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.im.ChatLiveImUtil;
import com.dorlenia.xilove.interfaces.PermissionCallback;
import com.dorlenia.xilove.rong.RongCallManager;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.DialogUtils;

public class CallUtils {
    /**
     * The activity that hosts permission prompts, dialogs and the opened call screen.
     */
    private AbsActivity mContext;
    /**
     * Set by the instance start method just before the permission request, and read later by
     * initiate and its callback.
     */
    private int type = 1;//1-视频，2-语音

    public static void start1v1Video(AbsActivity context, String toUid) {
        // Shows a busy toast and stops when a call screen is already open.
        if(RongCallManager.getInstance().isCallActivityOpen()){
            ToastUtil.show("当前呼叫繁忙,请稍后重试");
            return;
        }
        // The call proceeds only when ClickThrottle.isFastClick() returns true; otherwise the tap
        // is silently dropped.
        boolean canClick = ClickThrottle.isFastClick();
        if(canClick) {
            new CallUtils(context).start1v1Video(toUid);
        }
    }

    public static void start1v1Audio(AbsActivity context, String toUid) {
        if(RongCallManager.getInstance().isCallActivityOpen()){
            ToastUtil.show("当前呼叫繁忙,请稍后重试");
            return;
        }
        boolean canClick = ClickThrottle.isFastClick();
        if(canClick) {
            new CallUtils(context).start1v1Audio(toUid);
        }
    }

        /**
         * Private, so instances exist only through the static entry points, one per call attempt.
         */
        private CallUtils(AbsActivity context) {
        this.mContext = context;
    }

    public void start1v1Video(String userId) {
        type = 1;
        // On refusal it shows a dialog whose confirm action opens the permission settings and logs
        // the refusal. When every permission in the video set is granted, it starts the call.
        PermissionUtil.request(mContext, new PermissionCallback() {
            @Override
            public void onRefused() {
                super.onRefused();
                DialogUtils.showMessageDialog(mContext, "获取权限失败,请到设置里打开", new DialogUtils.InputCallback() {
                    @Override
                    public void onInput(Dialog dialog, String content) {
                        dialog.dismiss();
                        RouterUtils.openPer(mContext);
                    }
                });
                LogUtils.write("视频呼叫:权限拒绝:"+userId + "onRefused");
            }

            @Override
            public void onAllGranted() {
                initiate(userId);
            }
        }, PermissionUtil.getCallVideo());


    }

    public void start1v1Audio(String userId) {
        type = 2;
        // Same flow as the video path, but it asks for the audio permission set and leaves type at
        // 2.
        PermissionUtil.request(mContext, new PermissionCallback() {
            @Override
            public void onRefused() {
                super.onRefused();
                DialogUtils.showMessageDialog(mContext, "获取权限失败,请到设置里打开", new DialogUtils.InputCallback() {
                    @Override
                    public void onInput(Dialog dialog, String content) {
                        dialog.dismiss();
                        RouterUtils.openPer(mContext);
                    }
                });
                LogUtils.write("语音呼叫:权限拒绝:"+userId + "onRefused");
            }

            @Override
            public void onAllGranted() {
                initiate(userId);
            }
        }, PermissionUtil.getCallAudio());


    }

    /**
     * Maps type to the server's call kind, where 1 is "video" and any other value is "voice", and
     * then requests the call.
     */
    private void initiate(final String uid) {
        String rtcType;
        if (type == 1) {
            rtcType = "video";
        } else {
            rtcType = "voice";
        }
        LogUtils.i("RongHelper","initiate");
        // Set before the request and cleared in both onError and onSuccess, so the flag is only
        // true while the request is in flight.
        UserSession.getInstance().setCalling(true);
        HttpUtils.initiate(rtcType, uid, new HttpEntityCallBack<BaseEntity<RongInitiateEntity>>() {


            // Asks the HTTP layer to show the loading dialog built below while the request runs.
            @Override
            public boolean showLoadingDialog() {

                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(mContext);
            }

            @Override
            public void onError(int code,String msg) {
                super.onError(code, msg);
                UserSession.getInstance().setCalling(false);

            }



            @Override
            public void onSuccess(BaseEntity<RongInitiateEntity> entity, String msg) {
                UserSession.getInstance().setCalling(false);

                RongInitiateEntity data = entity.getData();


                // The invitation goes out over IM before the call screen opens. Both use the
                // conversaId from the server, so the two sides refer to the same call.
                ChatLiveImUtil.chatInv(uid,type,data.getConversaId());
                LogUtils.write("呼叫中:conversaId:"+data.getConversaId());
                RouterUtils.openCall(mContext,type,uid,data.getConversaId(),true);
            }
        });
    }


}
