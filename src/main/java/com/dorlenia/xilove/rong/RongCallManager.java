/*
 * Decides what happens when a call invite arrives: open the call screen at once, store the
 * conversation for a later check, or only post a notification. onCallInvite filters invites, asks
 * the server for the conversation status, and opens the call screen when the status is 0. When the
 * Rong connection is down, it saves the id under "conversaId_" for checkPendingConversa to pick
 * up. Both server callbacks synchronize on this singleton, so call screens are opened one at a
 * time. showCallNotification suppresses repeats for the same conversation.
 */
package com.dorlenia.xilove.rong;

import android.content.ContextWrapper;
import android.content.Intent;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ChatInfoBean;
import com.dorlenia.xilove.entity.RongConversaInfoEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.ui.CallActivity;
import com.dorlenia.xilove.ui.MainActivity;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.NotificationHelper;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class RongCallManager {
    /**
     * Eagerly created singleton; the private constructor only logs.
     */
    private static RongCallManager instance = new RongCallManager();

    /**
     * The last conversation a notification was shown for. It is never reset in this class, so each
     * conversation id posts at most one notification while the process lives.
     */
    private String currentConversaId;
    private RongCallManager() {
        AppLogger.logInfo("RongHelper","CallPlusReceivedUtils:init");
    }

    public static RongCallManager getInstance() {
        return instance;
    }

    /**
     * Brings the call screen back to the front when it is neither resumed nor shown as a floating window.
     */
    public void resumeCall() {
        // There is nothing to resume outside a room, or while RongHelper's getUserId is null.
        if (!UserSession.getInstance().isInRoom() || RongHelper.getInstance().getUserId() == null) {

            return;
        }
        CallActivity callActivity = (CallActivity) ActivityStack.getInstance().getActivity(CallActivity.class);
        if (callActivity != null && !callActivity.isResumed() && !callActivity.isFloatingShowing()) {
            callActivity.restartSelf();
        }
    }

    /**
     * Retries an invite that was saved while Rong was disconnected. It gives up when no id is
     * stored, when RongHelper's getUserId is already set, or when the user is in a room. Otherwise
     * it does nothing until Rong is connected, and the id stays stored.
     */
    public void checkPendingConversa(){
        String conversaId = SharedPreferencesHelper.getInstance().getString("conversaId_");
        if(conversaId == null || conversaId.isEmpty()){
            return;
        }
        if(RongHelper.getInstance().getUserId() != null){
            return;
        }
        if(UserSession.getInstance().isInRoom()){
            return;
        }
        AppLogger.writeToFile("im_cheak"+"\uff1a" + conversaId);
        if(RongHelper.getInstance().isConnected()){
            HttpUtils.getConversaInfo(conversaId, new HttpEntityCallBack<BaseEntity<RongConversaInfoEntity>>() {
                @Override
                public void onSuccess(BaseEntity<RongConversaInfoEntity> rongConversaInfoEntityBaseEntity, String s) {
                    // The stored id is cleared on any successful response, even one without data,
                    // so it is processed at most once.
                    SharedPreferencesHelper.getInstance().putString("conversaId_",null);
                    if (rongConversaInfoEntityBaseEntity.getData() == null) {
                        return;
                    }
                    AppLogger.writeToFile("im_cheak"+"\uff1a" + "state" + rongConversaInfoEntityBaseEntity.getData().getStatus());
                    if (rongConversaInfoEntityBaseEntity.getData().getStatus() == 0) {
                        synchronized (RongCallManager.this) {
                            RongConversaInfoEntity data = rongConversaInfoEntityBaseEntity.getData();
                            // Falls back to the application context when no activity is on the
                            // stack.
                            ContextWrapper contextWrapper = ActivityStack.getInstance().top();
                            AppContext app = AppContext.getInstance();
                            if (contextWrapper == null) {
                                contextWrapper = app;
                            }

                            if (contextWrapper != null) {
                                // The peer is whichever side of the conversation is not the current user
                                String touid = "";
                                String uid = data.getUid();
                                String toid = data.getTouid();
                                // Example: with uid "A" and touid "B", a current user "A" calls
                                // "B", and any other current user calls "A".
                                if (uid.equals(UserSession.getInstance().getUserId())) {
                                    touid = toid;
                                } else {
                                    touid = uid;
                                }

                                ActivityNavigator.toCall(contextWrapper, data.getType(), touid, conversaId, false);
                            }

                        }
                    }
                }

            });
        }


    }

    /**
     * True while any CallActivity is on the activity stack, whether resumed or not.
     */
    public boolean isCallActivityOpen(){
        CallActivity activity = (CallActivity) ActivityStack.getInstance().getActivity(CallActivity.class);
        return activity != null;
    }

    public void onCallInvite(ChatInfoBean chatInfoBean){
        // Posted before any filtering, so subscribers see every invite, including those rejected
        // below.
        EventBus.getDefault().post(chatInfoBean);
        if (chatInfoBean.getConversaId() == null) {
            AppLogger.writeToFile("im_call:error:1");
            return;
        }
        String recUid = chatInfoBean.getRecUid();
        // Only invites addressed to the current user are handled.
        if(!UserSession.getInstance().getUserId().equals(recUid)) {
            AppLogger.writeToFile("im_call:error:2");
            return;
        }
        // A non-null RongHelper getUserId rejects the invite. The status callback below compares
        // the same value with the conversation id.
        if(RongHelper.getInstance().getUserId() != null){
            AppLogger.writeToFile("im_"+"\u901a\u8bdd\u4e2d!!!");
            return;
        }

        final String conversaId = chatInfoBean.getConversaId();
        final String sendUid = chatInfoBean.getSendUid();
        final int type = chatInfoBean.getType();
        // Every invite that passes the checks above ends in showCallNotification, whether the user
        // is logged out, in a room, connected or not. Only the logged-in, connected path may also
        // open the call screen.
        if (UserSession.getInstance().isLoggedIn()) {
            if (UserSession.getInstance().isInRoom()) {
                showCallNotification(conversaId,type,sendUid);
                AppLogger.writeToFile("im_"+"\u901a\u8bdd\u4e2d\uff01\uff01\uff01\u623f\u95f4");
                return;
            }
            if(RongHelper.getInstance().isConnected()){
                HttpUtils.getConversaInfo(conversaId, new HttpEntityCallBack<BaseEntity<RongConversaInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<RongConversaInfoEntity> rongConversaInfoEntityBaseEntity, String s) {
                        if (rongConversaInfoEntityBaseEntity.getData() == null) {
                            return;
                        }
                        AppLogger.writeToFile("im_"+"conversainfo"  + rongConversaInfoEntityBaseEntity.getData().getStatus());
                        if (rongConversaInfoEntityBaseEntity.getData().getStatus() == 0) {
                            synchronized (RongCallManager.this) {
                                String currentId = RongHelper.getInstance().getUserId();
                                // Skips opening a second call screen when RongHelper's getUserId
                                // already equals this conversation id.
                                if(currentId != null && currentId.equals(conversaId)){
                                    return;
                                }
                                ContextWrapper contextWrapper = ActivityStack.getInstance().top();
                                AppContext app = AppContext.getInstance();
                                if (contextWrapper == null) {
                                    contextWrapper = app;
                                }

                                if (contextWrapper != null) {
                                    ActivityNavigator.toCall(contextWrapper, type, sendUid, conversaId, false);
                                }

                            }
                        }
                    }

                });
            }else{
                // Not connected yet: remember the conversation so it can be checked later
                SharedPreferencesHelper.getInstance().putString("conversaId_",conversaId);
            }
            // Runs without waiting for the status reply, so the notification is posted whether or
            // not the call screen opens.
            showCallNotification(conversaId,type,sendUid);
        } else {
            showCallNotification(conversaId,type,sendUid);
        }


    }
    private void showCallNotification(final String conversaId, final int type, final String sendUid){
        // Deduplicates by conversation, so a second invite for the same id posts nothing.
        if(this.currentConversaId != null && this.currentConversaId.equals(conversaId)){
            return;
        }
        this.currentConversaId = conversaId;
        // Type 1 uses the first title and text pair, and any other type uses the second; both open
        // MainActivity.
        if (type == 1) {
            NotificationHelper.showNotification("\u89c6\u9891\u6d88\u606f","\u60a8\u6536\u5230\u4e00\u6761\u89c6\u9891\u9080\u8bf7",new Intent(AppContext.getInstance(), MainActivity.class));
        }else {
            NotificationHelper.showNotification("\u8bed\u97f3\u6d88\u606f","\u60a8\u6536\u5230\u4e00\u6761\u8bed\u97f3\u9080\u8bf7",new Intent(AppContext.getInstance(), MainActivity.class));
        }
    }


}
