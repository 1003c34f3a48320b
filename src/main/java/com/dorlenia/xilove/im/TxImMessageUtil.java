/*
 * Wraps the V2TIM instant-messaging SDK for the app. It sets up SDK, message, conversation and
 * group listeners, logs the session user in and out, and turns SDK messages, conversations and
 * profiles into the app's ImMessageBean, ImUserBean and UserEntity objects. Incoming messages go
 * from the advanced message listener into onReceiveMessage, which classifies them with
 * getMessageType and the JSON "method" field of custom payloads; showMessage then posts an
 * ImMessageBean on EventBus and may ring, vibrate and notify. Conversation changes and unread
 * totals are posted as ImUserMsgEvent and ImUnReadCountEvent. init calls initSDK, which the SDK
 * needs before loginImClient can log in. One StringBuilder and the mMultiMsgIndex counter are
 * instance state shared across callbacks.
 */
package com.dorlenia.xilove.im;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListFilter;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.ChatInfoBean;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.entity.ConversationEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ImMsgLocationBean;
import com.dorlenia.xilove.entity.ImUserBean;
import com.dorlenia.xilove.entity.LoverBean;
import com.dorlenia.xilove.entity.OfflineMessageBean;
import com.dorlenia.xilove.entity.OfflineMessageContainerBean;
import com.dorlenia.xilove.entity.TxMessageEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.event.ImGroupEvent;
import com.dorlenia.xilove.event.ImMessagePromptEvent;
import com.dorlenia.xilove.event.ImUnReadCountEvent;
import com.dorlenia.xilove.event.ImUserMsgEvent;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.im.utils.ImDateUtil;
import com.dorlenia.xilove.media.ImageDownloader;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.interfaces.SendMsgResultCallback;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.ui.MainActivity;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.util.Md5Utils;
import com.dorlenia.xilove.util.NotificationHelper;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.utils.ToastUtil;
import com.dorlenia.xilove.utils.WordUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 腾讯IM ，消息管理
 */

public class TxImMessageUtil {

    private static final String TAG = "TIM";
    /**
     * Set to true at the start of init so repeat calls return early. It is reset to false on
     * connect failure, on being kicked offline and on an expired signature, so the next init runs
     * the full setup again.
     */
    private boolean mInited;
    /**
     * The four listener fields keep the instances registered by the last init, so a repeated init
     * can remove them before adding fresh ones and each SDK event reaches only one listener.
     */
    private V2TIMSDKListener mSdkListener;
    private V2TIMAdvancedMsgListener mMsgListener;
    private V2TIMConversationListener mConversationListener;
    private V2TIMGroupListener mGroupListener;
    /**
     * User id of the last successful login. loginImClient compares it with the session user id to
     * skip a second login for the same user, and a successful logout clears it.
     */
    private String logInUid;
    /**
     * Stays -1 until playRing has asked the SoundPool to load the ring sample; after that it holds
     * the sample id that load returned.
     */
    private int mSoundId = -1;
    private SoundPool mSoundPool;
    /**
     * Wall-clock milliseconds of the last ring that was actually played; playRing drops any new
     * ring less than 500 ms after it.
     */
    private long lastplayTime;
    /**
     * Display text of the unread total as clamped by unReadCountChanged, for example "7" or "99+".
     * It is stored as a string so getAllUnReadMsgCount can hand back the same text the badge event
     * carried.
     */
    private String mTotalUnReadMsgCount = "0";
    /**
     * Position in the recipient list during sendMessageToMultiUsers. Each new multi-send resets it
     * to 0, so two multi-send sequences must not run at the same time.
     */
    private int mMultiMsgIndex;
    /**
     * Scratch buffer reused by showMessage, the conversation listing methods and the group history
     * loader. Each user clears it before appending, so its contents only mean something within a
     * single call.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Preview labels used by getMessageString, resolved once when the instance is created.
     * mCustomString is a format string that is filled with a gift or invitation name.
     */
    private String mImageString = WordUtil.getString(R.string.im_type_image);
    private String mVoiceString = WordUtil.getString(R.string.im_type_voide);
    private String mLocationString = WordUtil.getString(R.string.im_type_location);
    private String mCustomString = WordUtil.getString(R.string.im_type_custom);
    private String mGroupJoinString = WordUtil.getString(R.string.t_125);
    private String mGroupExitString = WordUtil.getString(R.string.t_126);
    private String mPromptString = WordUtil.getString(R.string.chat_msg_prompt_4);
    private String mChatString = WordUtil.getString(R.string.im_type_chat);
    private String mChatCancel1 = WordUtil.getString(R.string.im_type_chat_cancel_1);
    private String mChatCancel2 = WordUtil.getString(R.string.im_type_chat_cancel_2);
    private String mChatRefuse1 = WordUtil.getString(R.string.im_type_chat_refuse_1);
    private String mChatRefuse2 = WordUtil.getString(R.string.im_type_chat_refuse_2);
    private String mChatNoRes1 = "未接听";
    private String mChatNoRes2 = "对方未接听";
    private String mChatPause = "暂时无法接通";
    private String mStrChatDuration = WordUtil.getString(R.string.chat_duration);
    /**
     * Read once from preferences when the instance is created. setCloseChatMusic changes only this
     * in-memory copy.
     */
    private boolean mCloseChatMusic = SharedPreferencesHelper.getInstance().getBoolean("chatMusicClose");
    /**
     * While true, playRing returns at once with no sound and no vibration.
     */
    private boolean mOpenChatActivity;

    /**
     * Repeat calls are answered with onSuccess at once while mInited is true. Otherwise the method
     * registers the SDK listener, calls initSDK with the app id from manifest meta-data, and then
     * registers the message, conversation and group listeners, each one replacing any earlier
     * instance. The callback is answered later by the SDK listener: onSuccess when the connection
     * succeeds, onError when the connection fails or the signature expires.
     */
    public void init(CallBack callBack) {
        LogUtils.i(TAG, "init:" + mInited);
        // Already initialised: success is reported without waiting for a new connect event.
        if (mInited) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        // Set before any listener is registered, so a call made while setup is still running also
        // returns early. The failure callbacks below set it back to false.
        mInited = true;
        LogUtils.i(TAG, "init:1111");
        BadgeUtils.init(AppContext.getInstance());
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(0);
        // The listener from an earlier init is removed first; without this both instances would
        // fire and the callback would be answered twice.
        if (mSdkListener != null) {
            V2TIMManager.getInstance().removeIMSDKListener(mSdkListener);
        }
        V2TIMManager.getInstance().addIMSDKListener(mSdkListener = new V2TIMSDKListener() {
            @Override
            public void onConnecting() {//正在连接到腾讯云服务器
                LogUtils.e(TAG, "onConnecting---->连接中");
            }

            @Override
            public void onConnectSuccess() {//已经成功连接到腾讯云服务器
                if (callBack != null) {
                    callBack.onSuccess();
                }
                LogUtils.e(TAG, "onConnectSuccess---->连接成功");
            }

            @Override
            public void onConnectFailed(int code, String error) {//连接腾讯云服务器失败
                if (callBack != null) {
                    callBack.onError();
                }
                // Clearing the flag lets the next init call register everything again.
                mInited = false;
                LogUtils.e(TAG, "onConnectFailed---连接失败---code---> " + code + " ---error---> " + error);
            }

            @Override
            public void onKickedOffline() {//当前用户被踢下线
                // After being kicked offline the setup must run again; RouterUtils then opens the
                // invalid-login screen.
                mInited = false;
                LogUtils.e(TAG, "onKickedOffline---->被其他终端顶掉了");
                RouterUtils.openInvalid("登录状态失效！");
            }

            @Override
            public void onUserSigExpired() {//登录票据过期，需要重新登录
                if (callBack != null) {
                    callBack.onError();
                }
                mInited = false;
                LogUtils.e(TAG, "onUserSigExpired----用户签名过期了，需要重新登录");
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {//登录用户资料发生了更新
                LogUtils.e(TAG, "onSelfInfoUpdated---个人资料更新-->");
            }

            @Override
            public void onUserStatusChanged(List<V2TIMUserStatus> list) {//登录状态发生变化
                LogUtils.e(TAG, "onUserStatusChanged--登录状态发生变化-->");
                if (list != null) {
                    for (V2TIMUserStatus v2TIMUserStatus : list) {
                        LogUtils.e(TAG, "onUserStatusChanged---userId-->" + v2TIMUserStatus.getUserID()
                                + "---statusType---->" + v2TIMUserStatus.getStatusType());
                    }
                }
            }
        });
        // The app id is read from manifest meta-data. initSDK is called before the message
        // listener is attached.
        int txImAppId = CommonAppConfig.getMetaDataInt("txImAppId");
        V2TIMManager.getInstance().initSDK(AppContext.getInstance(), txImAppId, config);
        if (mMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                JSONObject customObj = null;
                // getCustomMsgData returns null for messages without a custom element. A null or
                // unparsable payload leaves customObj null, and such messages still reach
                // onReceiveMessage below.
                try {
                    customObj = JSON.parseObject(getCustomMsgData(msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only call payloads are filtered. The SDK timestamp is in seconds and is compared
                // with the current time in seconds: a call sent at second 1000 and received at
                // second 1050 gives 50, which is not below 40, so it is dropped; one received at
                // second 1020 gives 20 and is handled.
                if (customObj != null) {
                    if ("call".equals(customObj.getString("method"))) {
                        // 只处理40秒内的通话消息
                        if (System.currentTimeMillis() / 1000 - msg.getTimestamp() < 40) {
                            onReceiveMessage(msg);
                        }
                    } else {
                        onReceiveMessage(msg);
                    }
                } else {
                    onReceiveMessage(msg);
                }

            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                // The revoked message is looked up locally by its id to find its conversation. The
                // ImMessagePromptEvent carries the group id for a group message and the peer id
                // otherwise. Nothing is posted if the lookup fails or finds no message.
                V2TIMManager.getMessageManager().findMessages(Collections.singletonList(msgID), new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (v2TIMMessages == null || v2TIMMessages.size() == 0) {
                            return;
                        }
                        V2TIMMessage v2Msg = v2TIMMessages.get(0);
                        boolean isGroupMsg = !TextUtils.isEmpty(v2Msg.getGroupID());
                        String toUid;
                        if (isGroupMsg) {
                            toUid = v2Msg.getGroupID();
                        } else {
                            toUid = v2Msg.getUserID();
                        }
                        ImMessagePromptEvent event = new ImMessagePromptEvent(toUid, v2Msg.getMsgID(), v2Msg.isSelf(), isGroupMsg);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }
        });
        V2TIMManager.getConversationManager().removeConversationListener(new V2TIMConversationListener() {
            @Override
            public void onConversationDeleted(List<String> conversationList) {
                super.onConversationDeleted(conversationList);
                LogUtils.i("onConversationDeleted:" + conversationList);
            }
        });
        if (mConversationListener != null) {
            V2TIMManager.getConversationManager().removeConversationListener(mConversationListener);
        }
        V2TIMManager.getConversationManager().addConversationListener(mConversationListener = new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                //开始同步会话列表。
                LogUtils.e(TAG, "同步会话----->开始");
            }

            @Override
            public void onSyncServerFinish() {
                //同步会话列表完成。
                LogUtils.e(TAG, "同步会话----->完成");
            }

            @Override
            public void onSyncServerFailed() {
                //同步会话列表失败。
                LogUtils.e(TAG, "同步会话----->失败");
            }


            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                //会话列表新增。
                LogUtils.e(TAG, "会话新增----->");

            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                //会话发生变化。
                LogUtils.e(TAG, "会话发生变化----->" + conversationList.size());
                // Posts one ImUserMsgEvent for each changed conversation that has a last message,
                // with name, avatar, unread count, formatted time, raw timestamp and preview text.
                // Single chats (type 1) take name and avatar from the conversation; any other type
                // takes them from the last message's sender. Type 2 marks the event as a group
                // conversation. Entries that are null or have no id are skipped.
                for (V2TIMConversation conversation : conversationList) {
                    if (conversation == null) {
                        continue;
                    }
                    String uid = getToUid(conversation);
                    if (TextUtils.isEmpty(uid)) {
                        continue;
                    }
                    V2TIMMessage lastMsg = conversation.getLastMessage();
                    if (lastMsg != null) {
                        ImUserMsgEvent imUserMsgEvent = new ImUserMsgEvent();
                        ImUserBean userBean = new ImUserBean();
                        userBean.setUserNickname(conversation.getType() == 1 ? conversation.getShowName() : lastMsg.getNickName());
                        userBean.setAvatar(conversation.getType() == 1 ? conversation.getFaceUrl() : lastMsg.getFaceUrl());
                        imUserMsgEvent.setImUserBean(userBean);
                        imUserMsgEvent.setUid(uid);
                        imUserMsgEvent.setUnReadCount(conversation.getUnreadCount());
                        imUserMsgEvent.setLastTime(getMessageTimeString(lastMsg));
                        imUserMsgEvent.setLastTimeStamp(lastMsg.getTimestamp());
                        imUserMsgEvent.setmIsGroupMsg(conversation.getType() == 2);
                        String msgStr = getMessageString(lastMsg);
                        imUserMsgEvent.setLastMessage(msgStr);
                        EventBus.getDefault().post(imUserMsgEvent);
                    }
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long unReadCount) {
                //会话未读总数变化通知。
                unReadCountChanged(unReadCount);
            }

            @Override
            public void onConversationGroupCreated(String groupName, List<V2TIMConversation> conversationList) {
                super.onConversationGroupCreated(groupName, conversationList);

            }

            @Override
            public void onConversationGroupDeleted(String groupName) {
                super.onConversationGroupDeleted(groupName);
                LogUtils.i(TAG, "onConversationGroupDeleted:" + groupName);
            }

            @Override
            public void onConversationGroupNameChanged(String oldName, String newName) {
                super.onConversationGroupNameChanged(oldName, newName);

            }

            @Override
            public void onConversationsAddedToGroup(String groupName, List<V2TIMConversation> conversationList) {
                super.onConversationsAddedToGroup(groupName, conversationList);

            }

            @Override
            public void onConversationsDeletedFromGroup(String groupName, List<V2TIMConversation> conversationList) {
                super.onConversationsDeletedFromGroup(groupName, conversationList);

            }
        });


        if (mGroupListener != null) {
            V2TIMManager.getInstance().removeGroupListener(mGroupListener);
        }
        V2TIMManager.getInstance().addGroupListener(mGroupListener = new V2TIMGroupListener() {
            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
            }

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                LogUtils.e(TAG, "加入群聊------->");
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                // Only the current user's own departure matters here: the group conversation is
                // deleted locally and an ImGroupEvent with code 2 is posted. Other members leaving
                // are ignored.
                String memberUid = member.getUserID();
                if (!TextUtils.isEmpty(memberUid) && memberUid.equals(UserSession.getInstance().getUserId())) {
                    LogUtils.e(TAG, "离开群聊---onMemberLeave---->");
                    removeConversation(groupID, true);
                    EventBus.getDefault().post(new ImGroupEvent(groupID, 2));
                }
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                //有用户被踢出群
                if (memberList != null && memberList.size() > 0) {
                    String selfUid = UserSession.getInstance().getUserId();
                    // Stops at the first match, so the conversation is removed and the event is
                    // posted once, even if the list named the user twice.
                    for (V2TIMGroupMemberInfo member : memberList) {
                        String memberUid = member.getUserID();
                        if (!TextUtils.isEmpty(memberUid) && memberUid.equals(selfUid)) {
                            LogUtils.e(TAG, "离开群聊---onMemberKicked---->");
                            removeConversation(groupID, true);
                            EventBus.getDefault().post(new ImGroupEvent(groupID, 2));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                LogUtils.e(TAG, "群聊解散------->");
                // Dismissal removes the group conversation for everyone, so no member check is
                // needed before deleting and posting.
                removeConversation(groupID, true);
                EventBus.getDefault().post(new ImGroupEvent(groupID, 2));
            }
        });
        LogUtils.i(TAG, "initEnd");
    }

    /**
     * Conversation type 1 maps to the peer user id and any other type to the group id. A null
     * conversation gives an empty string, which the conversation listener treats as a reason to
     * skip the entry.
     */
    private String getToUid(V2TIMConversation conversation) {
        if (conversation != null) {
            if (conversation.getType() == 1) {
                return conversation.getUserID();
            }
            return conversation.getGroupID();
        }
        return "";
    }

    /**
     * Static, so it can be checked without an instance. It is true only in the fully logged-in
     * state, not while a login is still running.
     */
    public static boolean isLogInIm() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    /**
     * Logs the session user in with the user signature stored in preferences. No user id, or the
     * id "-1", fails at once. If the SDK is already logged in as the same user, it succeeds at
     * once and refreshes online status and the unread count. A login already in progress returns
     * without any callback. A missing signature fails. Otherwise the SDK login runs; on success it
     * records logInUid, refreshes status and unread count, pushes the local profile and then calls
     * onSuccess.
     */
    public void loginImClient(CallBack callBack) {
        final String uid = UserSession.getInstance().getUserId();
        if (TextUtils.isEmpty(uid) || "-1".equals(uid)) {
            if (callBack != null) {
                callBack.onError();
            }
            return;
        }
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            // Logged in as a different user: control falls through to a fresh login with the
            // current session id.
            if (logInUid != null && logInUid.equals(uid)) {
                LogUtils.e(TAG, "已经登录了");
                if (callBack != null) {
                    callBack.onSuccess();
                }
                HttpUtils.setOnlineStatus();
                getAllUnreadCount();
                return;
            }
        } else if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {
            LogUtils.e(TAG, "正在登录中");
            // Returns without answering this caller; only the running login's own callback reports
            // a result.
            return;
        }
        String userSig = SharedPreferencesHelper.getInstance().getString("txImUserSign");
        if (TextUtils.isEmpty(userSig)) {
            LogUtils.e(TAG, "userSig不存在，无法登录");
            if (callBack != null) {
                callBack.onError();
            }
            return;
        }
        LogUtils.e(TAG, "开始登录----->");
        V2TIMManager.getInstance().login(uid, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.e(TAG, "登录成功----->");
                // Recorded before the other steps, so an immediate second call sees the same user
                // and takes the early-success path.
                logInUid = uid;
                HttpUtils.setOnlineStatus();
                getAllUnreadCount();
                setSelfProfile();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "登录失败---code-->" + code + "---desc-->" + desc);
                if (callBack != null) {
                    callBack.onError();
                }
                // The failure code and SDK text are shown to the user as well as passed to the
                // callback.
                ToastUtil.show("IM 登录失败：" + code + " errmsg: " + desc);
            }
        });
    }

    /**
     * logInUid is cleared only when logout succeeds. If logout fails and the SDK stays logged in,
     * a later login for the same user still takes the early-success path.
     */
    public void logoutImClient() {
        LogUtils.e(TAG, "退出登录--->");
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.e(TAG, "登出成功----->");
                logInUid = null;
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "登出失败---code-->" + code + "---desc-->" + desc);
            }
        });
    }

    /**
     * Fetches the current total on demand. Later changes arrive through
     * onTotalUnreadMessageCountChanged, and both paths go through unReadCountChanged.
     */
    private void getAllUnreadCount() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                LogUtils.e(TAG, "主动获取未读消息数成功----->" + aLong);
                unReadCountChanged(aLong);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "主动获取未读消息数失败---code-->" + code + "---desc-->" + desc);
            }
        });
    }

    /**
     * Clamps the total for display. Above 99 it shows as "99+" with a badge of 99, a negative
     * total becomes 0, and anything else is shown unchanged. For example 150 gives "99+" and badge
     * 99, -3 gives "0" and badge 0, and 7 gives "7" and badge 7. The app badge is updated and the
     * text is posted as an ImUnReadCountEvent.
     */
    private void unReadCountChanged(long unReadCount) {
        LogUtils.e(TAG, "未读消息总数----->" + unReadCount);
        // The cast happens before clamping; both branches below overwrite it for values out of
        // range, so the badge never gets more than 99 or less than 0.
        int count = (int) unReadCount;
        if (unReadCount > 99) {
            mTotalUnReadMsgCount = "99+";
            count = 99;
        } else {
            if (unReadCount < 0) {
                unReadCount = 0;
                count = (int) unReadCount;
            }
            mTotalUnReadMsgCount = String.valueOf(unReadCount);
        }
        AppContext appContext = AppContext.getInstance();
        BadgeUtils.show(appContext, count);
        EventBus.getDefault().post(new ImUnReadCountEvent(mTotalUnReadMsgCount));
    }

    /**
     * For group messages the id is the sending member, for single chats the peer; messages with no
     * id are dropped. Custom messages are routed by their JSON method: sendUserGift and
     * sendOvoGift become type 5 (the latter marked as a voice gift), call becomes type 6 and is
     * also handed to ChatLiveImUtil, livehandle is handed over and deleted, and inviteLoverVerify
     * becomes type 9.
     */
    private void onReceiveMessage(V2TIMMessage msg) {
        if (msg == null) {
            return;
        }
        String groupId = msg.getGroupID();
        String uid;
        if (!TextUtils.isEmpty(groupId)) {
            uid = msg.getSender();
        } else {
            uid = msg.getUserID();
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        int type = getMessageType(msg);
        if (type == 0) {
            String customMsgData = getCustomMsgData(msg);
            if (!TextUtils.isEmpty(customMsgData)) {
                LogUtils.e(TAG, "自定义消息---> " + customMsgData);
                try {
                    JSONObject obj = JSON.parseObject(customMsgData);
                    if (obj != null) {
                        String method = obj.getString("method");
                        if ("sendUserGift".equals(method)) {
                            type = 5;
                            ChatReceiveGiftBean giftBean = obj.toJavaObject(ChatReceiveGiftBean.class);
                            showMessage(uid, msg, type, giftBean, null, null, null, groupId);
                        } else if ("sendOvoGift".equals(method)) {
                            type = 5;
                            ChatReceiveGiftBean giftBean = obj.toJavaObject(ChatReceiveGiftBean.class);
                            showMessage(uid, msg, type, giftBean, null, null, "Y", groupId);
                        } else if ("call".equals(method)) {
                            ChatLiveImUtil.onNewMessage(obj, uid);
                            type = 6;
                            ChatInfoBean chatInfoBean = obj.toJavaObject(ChatInfoBean.class);
                            chatInfoBean.getAction();
                            // A call with show_list false is still handed to ChatLiveImUtil above,
                            // but its local copy is deleted and nothing is posted for the list.
                            if (!chatInfoBean.isShow_list()) {//不显示
                                removeMessage(msg);
                                return;
                            }
                            showMessage(uid, msg, type, null, chatInfoBean, null, null, groupId);
                        } else if ("livehandle".equals(method)) {
                            ChatLiveImUtil.onNewMessage(obj, uid);
                            // livehandle messages only drive ChatLiveImUtil. Deleting the local
                            // copy keeps them out of stored history, and getMessageList skips them
                            // too.
                            removeMessage(msg);
                            return;
                        } else if ("inviteLoverVerify".equals(method)) {
                            type = 9;
                            LoverBean loverBean = obj.toJavaObject(LoverBean.class);
                            showMessage(uid, msg, type, null, null, loverBean, null, groupId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every message that has a custom payload ends here, whether or not its method
                // matched, so none of them reaches the generic showMessage below.
                return;
            }
        }
        // Type 0 here means a message with no custom payload and an element type that
        // getMessageType does not map, such as a custom element with no data; such messages are
        // dropped.
        if (type == 0) {
            return;
        }
        showMessage(uid, msg, type, null, null, null, null, groupId);
    }

    /**
     * Builds the ImMessageBean, fills in the group-tip, gift, call, group and lover fields, posts
     * it on EventBus, and for some types rings and notifies. Posting comes first, so listeners get
     * the bean even when the ring is suppressed.
     */
    private void showMessage(String uid, V2TIMMessage msg, int type, ChatReceiveGiftBean giftBean, ChatInfoBean chatInfoBean, LoverBean loverBean, String isVoiceGift, String groupId) {
        ImMessageBean bean = new ImMessageBean(uid, msg, type, msg.isSelf());
        // For group tips (type 8) the bean's uid is replaced by the affected member ids: one id is
        // used as it is, several are joined with commas, so [a, b, c] becomes "a,b,c", and no
        // members gives an empty string. The tip text comes from getMessageString.
        if (type == 8) {
            List<String> userIdList = getGroupTipUid(msg);
            if (userIdList != null) {
                if (userIdList.size() == 1) {
                    bean.setUid(userIdList.get(0));
                } else {
                    if (mStringBuilder == null) {
                        mStringBuilder = new StringBuilder();
                    }
                    mStringBuilder.delete(0, mStringBuilder.length());
                    for (int i = 0; i < userIdList.size(); i++) {
                        if (i != 0) {
                            mStringBuilder.append(",");
                        }
                        mStringBuilder.append(userIdList.get(i));
                    }
                    bean.setUid(mStringBuilder.toString());
                }
            } else {
                bean.setUid("");
            }
            bean.setmGroupTip(getMessageString(msg));
        }
        bean.setmGiftBean(giftBean);
        bean.setmChatInfoBean(chatInfoBean);
        bean.setmGroupId(groupId);
        // Any non-empty marker sets the voice-gift flag; onReceiveMessage passes "Y" only for
        // sendOvoGift.
        if (!TextUtils.isEmpty(isVoiceGift)) {
            bean.setVoiceGift(true);
        } else {
            bean.setVoiceGift(false);
        }
        bean.setLoverBean(loverBean);
        EventBus.getDefault().post(bean);
        // By Java precedence && binds before ||, so text (1) and image (2) messages always reach
        // playRing and showNotf, while gifts (5) do so only when someone else sent them. Other
        // types neither ring nor notify.
        if (type == 1 || type == 2 || type == 5 && !msg.isSelf()) {
            playRing();
            showNotf(msg, type);
        }
    }

    /**
     * Shows a system notification only when UserSession reports that the app is not launched;
     * tapping it opens MainActivity. The title is the sender's nickname. The body is the message
     * text for type 1, an image label for type 2, and a gift label followed by the payload's
     * "name" for type 5; any other type uses the offline-push description.
     */
    private void showNotf(V2TIMMessage msg, int type) {
        if (!UserSession.getInstance().isAppLaunched()) {//在后台
            Intent intent = new Intent(AppContext.getInstance(), MainActivity.class);
            String title;
            String desc;
            if (type == 1) {
                title = msg.getNickName();
                V2TIMTextElem textElem = msg.getTextElem();
                desc = textElem.getText();
            } else if (type == 2) {
                title = msg.getNickName();
                desc = "[图片]";
            } else if (type == 5) {
                title = msg.getNickName();
                V2TIMCustomElem customElem = msg.getCustomElem();
                // Parses the custom payload again to read the gift name, with bytes decoded in the
                // default charset.
                String name = JSON.parseObject(new String(customElem.getData())).getString("name");
                desc = "[礼物]" + name;
            } else {
                title = msg.getNickName();
                V2TIMOfflinePushInfo offlinePushInfo = msg.getOfflinePushInfo();
                desc = offlinePushInfo.getDesc();
            }
            NotificationHelper.showNotification(title, desc, intent);
        }
    }

    /**
     * True when the whole string parses as a long, such as "123" or "-5". An empty string, "12a"
     * or a value outside the long range is caught and gives false.
     */
    private boolean isNum(String key) {
        try {
            Long.parseLong(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fetches one page of conversations, with page passed to the SDK as the next-seq cursor (0 for
     * the first page). Only single chats (type 1) become ImUserBeans with pin state, order key
     * and, when there is a last message, time, timestamp, unread count and preview. Group entries
     * are dropped, so a page can give fewer beans than pageSize. The callback gets a
     * ConversationEntity, or null on error.
     */
    public void getConversation(long page, int pageSize, CommonCallback<ConversationEntity> callback) {
        List<ImUserBean> imUserBeans = new ArrayList<>();
        V2TIMManager.getConversationManager().getConversationList(page, pageSize, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                List<V2TIMConversation> list = conversationResult.getConversationList();
                if (mStringBuilder == null) {
                    mStringBuilder = new StringBuilder();
                } else {
                    mStringBuilder.delete(0, mStringBuilder.length());
                }
                if (list != null) {
                    for (V2TIMConversation conversation : list) {
                        if (conversation.getType() != 1) {
                            continue;
                        }
                        ImUserBean imUserBean = new ImUserBean();
                        imUserBean.setUserNickname(conversation.getShowName());
                        imUserBean.setAvatar(conversation.getFaceUrl());
                        imUserBean.setId(conversation.getUserID());
                        imUserBean.setPin(conversation.isPinned());
                        imUserBean.setConversationId(conversation.getConversationID());
                        imUserBean.setOrderKey(conversation.getOrderKey());
                        V2TIMMessage msg = conversation.getLastMessage();
                        if (msg != null) {
                            imUserBean.setLastTime(getMessageTimeString(msg));
                            imUserBean.setLastTimeStamp(msg.getTimestamp());
                            imUserBean.setUnReadCount(conversation.getUnreadCount());
                            imUserBean.setLastMessage(getMessageString(msg));
                        }
                        imUserBeans.add(imUserBean);
                        // Peer ids are also gathered into the shared builder, each followed by a
                        // comma, such as "u1,u2,".
                        String from = conversation.getUserID();
                        if (!TextUtils.isEmpty(from)) {
                            mStringBuilder.append(from);
                            mStringBuilder.append(",");
                        }
                    }
                }
                String s = mStringBuilder.toString();
                if (s.endsWith(",")) {
                    s.substring(0, s.length() - 1);
                }
                if (callback != null) {
                    // nextSeq is the cursor to pass as page on the next call; finished tells the
                    // caller to stop paging.
                    long nextSeq = conversationResult.getNextSeq();
                    boolean finished = conversationResult.isFinished();
                    ConversationEntity conversation = new ConversationEntity();
                    conversation.setFinished(finished);
                    conversation.setNextSeq(nextSeq);
                    conversation.setList(imUserBeans);
                    callback.callback(conversation);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * Like getConversation, but single chats are filtered by the SDK and each bean holds only id,
     * name and avatar. On error the failure is only logged and the callback is not called.
     */
    public void getConversationUids(int page, int pageSize, CommonCallback<List<ImUserBean>> callback) {
        List<ImUserBean> imUserBeans = new ArrayList<>();
        V2TIMConversationListFilter filter = new V2TIMConversationListFilter();
        filter.setConversationType(V2TIMConversation.V2TIM_C2C);
        V2TIMManager.getConversationManager().getConversationListByFilter(filter, page, pageSize, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                List<V2TIMConversation> list = conversationResult.getConversationList();
                if (mStringBuilder == null) {
                    mStringBuilder = new StringBuilder();
                } else {
                    mStringBuilder.delete(0, mStringBuilder.length());
                }
                if (list != null) {
                    for (V2TIMConversation conversation : list) {
                        if (conversation.getType() != 1) {
                            continue;
                        }
                        ImUserBean imUserBean = new ImUserBean();
                        imUserBean.setUserNickname(conversation.getShowName());
                        imUserBean.setAvatar(conversation.getFaceUrl());
                        imUserBean.setId(conversation.getUserID());
                        imUserBeans.add(imUserBean);
                        String from = conversation.getUserID();
                        if (!TextUtils.isEmpty(from)) {
                            mStringBuilder.append(from);
                            mStringBuilder.append(",");
                        }
                    }
                }
                String s = mStringBuilder.toString();
                if (s.endsWith(",")) {
                    s.substring(0, s.length() - 1);
                }
                if (callback != null) {
                    callback.callback(imUserBeans);
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "获取会话列表失败--code-->" + code + "---desc-->" + desc);
            }
        });
    }

    /**
     * Fills last-message time, timestamp, unread count and preview into the given beans in place.
     * Their conversations are looked up by the id "c2c_" plus the user id, so user 42 becomes
     * "c2c_42". onCompleted runs after success, an error, an empty result or empty input. If no
     * bean has an id, no lookup is made and onCompleted is not run.
     */
    public void getLastMsgInfoList(final List<ImUserBean> list, final Runnable onCompleted) {
        if (list == null || list.size() == 0) {
            if (onCompleted != null) {
                onCompleted.run();
            }
            return;
        }
        List<String> uids = new ArrayList<>();
        for (ImUserBean bean : list) {
            if (bean != null && !TextUtils.isEmpty(bean.getId())) {
                uids.add("c2c_" + bean.getId());
            }
        }
        if (uids.size() > 0) {
            V2TIMManager.getConversationManager().getConversationList(uids, new V2TIMValueCallback<List<V2TIMConversation>>() {
                @Override
                public void onSuccess(List<V2TIMConversation> v2TIMConversations) {
                    if (v2TIMConversations == null || v2TIMConversations.size() == 0) {
                        if (onCompleted != null) {
                            onCompleted.run();
                        }
                        return;
                    }
                    // Each bean is matched to its conversation by a linear scan over the result,
                    // so the cost is beans times conversations. A bean with no match, or whose
                    // conversation has no last message, keeps its earlier values.
                    for (ImUserBean bean : list) {
                        V2TIMConversation conversation = null;
                        for (V2TIMConversation v2Con : v2TIMConversations) {
                            if (v2Con != null && !TextUtils.isEmpty(v2Con.getUserID()) && v2Con.getUserID().equals(bean.getId())) {
                                conversation = v2Con;
                                break;
                            }
                        }
                        if (conversation != null) {
                            V2TIMMessage msg = conversation.getLastMessage();
                            if (msg != null) {
                                bean.setLastTime(getMessageTimeString(msg));
                                bean.setLastTimeStamp(msg.getTimestamp());
                                bean.setUnReadCount(conversation.getUnreadCount());
                                bean.setLastMessage(getMessageString(msg));
                            }
                        }
                    }
                    if (onCompleted != null) {
                        onCompleted.run();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (onCompleted != null) {
                        onCompleted.run();
                    }
                }
            });
        }
    }


    /**
     * SDK timestamps are in seconds and ImDateUtil takes milliseconds, so 90 seconds becomes 90000
     * ms. A null message gives an empty string.
     */
    private String getMessageTimeString(V2TIMMessage message) {
        if (message != null) {
            return ImDateUtil.getTimeString(message.getTimestamp() * 1000L);
        }
        return "";
    }

    /**
     * Decodes the custom element's raw bytes with the platform default charset. Gives null when
     * the message is null or has no custom element; onReceiveMessage and the history loaders treat
     * that as having no payload.
     */
    private String getCustomMsgData(V2TIMMessage msg) {
        if (msg == null) {
            return null;
        }
        V2TIMCustomElem elem = msg.getCustomElem();
        if (elem == null) {
            return null;
        }
        return new String(elem.getData());
    }

    /**
     * Maps an SDK message to the app's type codes. Status 6 gives 7 whatever the content;
     * otherwise text gives 1, image 2, sound 3, location 4 and group tips 8. Custom and all other
     * element types give 0, which callers read as either "inspect the payload" or "ignore".
     */
    private int getMessageType(V2TIMMessage msg) {
        int type = 0;
        if (msg == null) {
            return type;
        }
        int status = msg.getStatus();
        // Checked before the element type, so a status-6 message is never classified by its
        // content.
        if (status == 6) {
            return 7;
        }
        int elemType = msg.getElemType();
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                type = 1;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                type = 2;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                type = 3;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                type = 4;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                type = 8;
                break;
        }
        return type;
    }

    /**
     * Preview text for conversation lists and group tips. A status-6 message gets one of three
     * prompts, chosen by whether it was sent by self, by a group member or by the peer. Otherwise
     * text shows its text, media show fixed labels, custom payloads show a label chosen by method,
     * and group tips show join or exit labels. Anything unmatched gives an empty string, including
     * unparsable custom data, other methods and other tip types.
     */
    private String getMessageString(V2TIMMessage msg) {
        String result = "";
        if (msg == null) {
            return result;
        }
        int status = msg.getStatus();
        if (status == 6) {
            if (msg.isSelf()) {
                result = WordUtil.getString(R.string.chat_msg_prompt_0);
            } else if (!TextUtils.isEmpty(msg.getGroupID())) {
                result = mPromptString;
            } else {
                result = WordUtil.getString(R.string.chat_msg_prompt_1);
            }
            return result;
        }
        int elemType = msg.getElemType();
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                V2TIMTextElem textElem = msg.getTextElem();
                if (textElem != null) {
                    result = textElem.getText();
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                result = mImageString;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                result = mVoiceString;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                result = mLocationString;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                String customMsgData = getCustomMsgData(msg);
                if (!TextUtils.isEmpty(customMsgData)) {
                    try {
                        JSONObject obj = JSON.parseObject(customMsgData);
                        if (obj != null) {
                            String method = obj.getString("method");
                            if ("sendUserGift".equals(method)) {
                                // mCustomString is a format string: a payload whose "name" is
                                // "Rose" fills it with "Rose". inviteLoverVerify uses the same
                                // label, while call uses the fixed chat label.
                                result = String.format(mCustomString, obj.getString("name"));
                            } else if ("call".equals(method)) {
                                result = mChatString;
                            } else if ("inviteLoverVerify".equals(method)) {
                                result = String.format(mCustomString, obj.getString("name"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                V2TIMGroupTipsElem tipsElem = msg.getGroupTipsElem();
                if (tipsElem != null) {
                    int tipsType = tipsElem.getType();
                    switch (tipsType) {
                        // Joining and being invited share one label; quitting and being kicked
                        // share the other.
                        case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN:
                        case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE:
                            result = mGroupJoinString;
                            break;
                        case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT:
                        case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED:
                            result = mGroupExitString;
                            break;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Fetches one page of a single chat's history from the cloud, older than lastMsgSeq if given
     * or the newest page when it is null; page is the number of messages, not a page index. The
     * SDK returns newest first, and the list is walked backwards so the callback gets the messages
     * oldest first. Custom payloads become gifts (5), calls (6, only if show_list is set),
     * invitations (9) or system tips (10); livehandle and unknown methods are skipped. Own
     * messages with status 3 are flagged as failed sends.
     */
    public void getMessageList(String toUid, int page, V2TIMMessage lastMsgSeq, final CommonCallback<TxMessageEntity> callback) {
        V2TIMMessageListGetOption listGetOption = new V2TIMMessageListGetOption();
        listGetOption.setCount(page);
        listGetOption.setUserID(toUid);
        if (lastMsgSeq != null) {
            listGetOption.setLastMsg(lastMsgSeq);
        }//从云端拉取，按照时间戳逆序
        listGetOption.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
        V2TIMManager.getMessageManager().getHistoryMessageList(listGetOption, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                LogUtils.i("getHistoryMessageList:" + list.size());
                if (list != null && list.size() > 0) {
                    List<ImMessageBean> result = new ArrayList<>();
                    for (int i = list.size() - 1; i >= 0; i--) {
                        V2TIMMessage msg = list.get(i);
                        if (msg != null) {
                            String from = msg.getSender();
                            String customMsgData;
                            int type = getMessageType(msg);
                            // Custom messages are handled entirely inside this branch. The
                            // continue at its end keeps them off the generic path below, even when
                            // the method is unknown or the payload cannot be parsed.
                            if (type == 0) {//自定义消息
                                customMsgData = getCustomMsgData(msg);
                                if (!TextUtils.isEmpty(customMsgData)) {
                                    try {
                                        JSONObject obj = JSON.parseObject(customMsgData);
                                        if (obj != null) {
                                            String method = obj.getString("method");
                                            if ("livehandle".equals(method)) {
                                                continue;
                                            }
                                            if ("sendUserGift".equals(method) || "sendOvoGift".equals(method)) {
                                                type = 5;
                                                if (!TextUtils.isEmpty(from)) {
                                                    boolean self = msg.isSelf();
                                                    ImMessageBean bean = new ImMessageBean(from, msg, type, self);
                                                    bean.setmGiftBean(obj.toJavaObject(ChatReceiveGiftBean.class));
                                                    if (self && msg.getStatus() == 3) {
                                                        bean.setSendFail(true);
                                                    }
                                                    result.add(bean);
                                                }
                                                continue;
                                            } else if ("call".equals(method)) {
                                                type = 6;

                                                if (!TextUtils.isEmpty(from)) {
                                                    boolean self = msg.isSelf();
                                                    ImMessageBean bean = new ImMessageBean(from, msg, type, self);
                                                    ChatInfoBean chatInfoBean = obj.toJavaObject(ChatInfoBean.class);
                                                    Boolean showList = chatInfoBean.isShow_list();
                                                    // A call whose payload says not to list it gets no
                                                    // bean, matching the live path in onReceiveMessage,
                                                    // which deletes such messages.
                                                    if (showList) {
                                                        bean.setmChatInfoBean(chatInfoBean);
                                                        if (self && msg.getStatus() == 3) {
                                                            bean.setSendFail(true);
                                                        }
                                                        result.add(bean);
                                                    }

                                                }
                                            } else if ("inviteLoverVerify".equals(method)) {
                                                type = 9;
                                                if (!TextUtils.isEmpty(from)) {
                                                    boolean self = msg.isSelf();
                                                    ImMessageBean bean = new ImMessageBean(from, msg, type, self);
                                                    bean.setLoverBean(obj.toJavaObject(LoverBean.class));
                                                    result.add(bean);
                                                }

                                            } else if ("systemTips".equals(method)) {
                                                type = 10;
                                                if (!TextUtils.isEmpty(from)) {
                                                    boolean self = msg.isSelf();
                                                    ImMessageBean bean = new ImMessageBean(from, msg, type, self);
                                                    // A system tip stores the payload's "text" field as
                                                    // its display text; its sending failure state is not
                                                    // checked.
                                                    bean.setSystemTips(obj.getString("text"));
                                                    result.add(bean);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                continue;
                            }

                            // Non-custom messages with a sender are kept as they are, including
                            // type 0 ones with no payload, which onReceiveMessage would drop.
                            if (!TextUtils.isEmpty(from)) {
                                boolean self = msg.isSelf();
                                ImMessageBean bean = new ImMessageBean(from, msg, type, self);
                                if (self && msg.getStatus() == 3) {
                                    bean.setSendFail(true);
                                }
                                result.add(bean);
                            }
                        }
                    }
                    if (callback != null) {
                        TxMessageEntity message = new TxMessageEntity();
                        message.setList(result);
                        callback.callback(message);
                    }
                } else {
                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * Returns the last text set by unReadCountChanged, or "0" before any count has arrived.
     */
    public String getAllUnReadMsgCount() {
        if (TextUtils.isEmpty(mTotalUnReadMsgCount)) {
            return "0";
        }
        return mTotalUnReadMsgCount;
    }

    /**
     * Clears unread state for one conversation by id, through the group or single-chat SDK call
     * chosen by isGroupMsg. Empty ids are ignored, and results are only logged, so callers get no
     * confirmation.
     */
    public void markAllMessagesAsRead(final String toUid, boolean isGroupMsg) {
        if (isGroupMsg) {
            if (!TextUtils.isEmpty(toUid)) {
                V2TIMManager.getMessageManager().markGroupMessageAsRead(toUid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e(TAG, toUid + "_群聊会话标记已读成功----->");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, toUid + "_会话标记已读失败---code-->" + code + "----desc--->" + desc);
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(toUid)) {
                V2TIMManager.getMessageManager().markC2CMessageAsRead(toUid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e(TAG, toUid + "_单聊会话标记已读成功----->");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, toUid + "_会话标记已读失败---code-->" + code + "----desc--->" + desc);
                    }
                });
            }
        }
    }

    /**
     * Marks every conversation as read in one SDK call; the unread-total listener then reports the
     * new count.
     */
    public void markAllConversationAsRead() {
        V2TIMManager.getMessageManager().markAllMessageAsRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.e(TAG, "全部会话标记已读成功----->");

            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "全部会话标记已读失败---code-->" + code + "----desc--->" + desc);
            }
        });
    }

    /**
     * Builds a type-1 bean owned by the current user around a new text message that has not been
     * sent; sendMessage or sendGroupMessage delivers it later.
     */
    public ImMessageBean createTextMessage(String toUid, String content) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(content);
        return new ImMessageBean(UserSession.getInstance().getUserId(), msg, 1, true);
    }

    /**
     * Sends one text message object to each id in toUids, strictly one after another: each next
     * send starts from the previous send's callback. Failures are logged and skipped, and
     * allComplete runs once after the last id either way. For [a, b, c] where a fails, three sends
     * are made and then allComplete runs. toUids must not be empty, because the first id is read
     * before any check.
     */
    public void sendMessageToMultiUsers(List<String> toUids, String content, Runnable allComplete) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(content);
        // The shared index is reset before the first send; sendNextMessage reads and advances it
        // from its callbacks.
        mMultiMsgIndex = 0;
        sendNextMessage(toUids, msg, allComplete);
    }

    private void sendNextMessage(final List<String> toUids, final V2TIMMessage goodsMsg, final Runnable allComplete) {
        String toUid = toUids.get(mMultiMsgIndex);
        final String s1 = toUid;
        LogUtils.e(TAG, "sendNextMessage----开始----> " + toUid);
        // The same message object is passed for every recipient.
        V2TIMManager.getMessageManager().sendMessage(goodsMsg, s1, null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        LogUtils.e(TAG, "sendNextMessage----结束ok----> " + s1);
                        // Advanced on success and again on error, so one bad recipient never stops
                        // the chain.
                        mMultiMsgIndex++;
                        if (mMultiMsgIndex < toUids.size()) {
                            sendNextMessage(toUids, goodsMsg, allComplete);
                        } else {
                            LogUtils.e(TAG, "sendNextMessage----全部完成----> ");
                            if (allComplete != null) {
                                allComplete.run();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "sendCustomMessage----结束error----> " + s1 + "----code---->" + code + "----desc-->" + desc);
                        mMultiMsgIndex++;
                        if (mMultiMsgIndex < toUids.size()) {
                            sendNextMessage(toUids, goodsMsg, allComplete);
                        } else {
                            LogUtils.e(TAG, "sendCustomMessage----全部完成----> ");
                            if (allComplete != null) {
                                allComplete.run();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a type-2 bean for the current user from a local image path; the SDK uploads the file
     * when the bean is sent.
     */
    public ImMessageBean createImageMessage(String toUid, final String path) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createImageMessage(path);
        return new ImMessageBean(UserSession.getInstance().getUserId(), msg, 2, true);
    }

    public ImMessageBean createLocationMessage(String toUid, double lat, double lng, int scale, String address) {
        // The SDK takes description, longitude, latitude in that order, which is the reverse of
        // this method's lat, lng parameters.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createLocationMessage(address, lng, lat);
        return new ImMessageBean(UserSession.getInstance().getUserId(), msg, 4, true);
    }

    public ImMessageBean createVoiceMessage(String toUid, File voiceFile, long duration) {
        // duration is in milliseconds and is cut to whole seconds, so 2750 gives 2 and 900 gives
        // 0.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createSoundMessage(voiceFile.getAbsolutePath(), (int) (duration / 1000));
        return new ImMessageBean(UserSession.getInstance().getUserId(), msg, 3, true);
    }

    /**
     * Sends a custom JSON payload to one user with offline-push info. For call payloads, the push
     * description is the payload's "desc" if present. With save false the local copy is deleted
     * after the send finishes, on success and on failure, so it never shows in history. The
     * callback gets the created message on success and null on failure.
     */
    public void sendCustomMessage(String toUid, String data, boolean save, CommonCallback<V2TIMMessage> resultCallback) {
        V2TIMMessage customMsg = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes());
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();

        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        containerBean.entity = entity;
        // The offline-push ext is an OfflineMessageBean with no sender wrapped in its container
        // and serialised as JSON, unlike sendMessage, which sets the sender.
        v2TIMOfflinePushInfo.setExt(com.alibaba.fastjson.JSON.toJSONString(containerBean).getBytes());
        String s = com.alibaba.fastjson.JSONObject.parse(customMsg.getCustomElem().getData()).toString();
        JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(s);
        // data must be a JSON object with a "method" key, because the method is compared without a
        // null check.
        if (object.getString("method").equals("call")) {
            if (object.containsKey("desc")) {
                String string = object.getString("desc");
                v2TIMOfflinePushInfo.setDesc(string);
            }
        }
        v2TIMOfflinePushInfo.setAndroidHuaWeiCategory("IM");//华为推送消息分类
        v2TIMOfflinePushInfo.setAndroidVIVOCategory("IM");//vivo推送消息分类
        V2TIMManager.getMessageManager().sendMessage(customMsg, toUid, null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        LogUtils.e(TAG, "发送自定义消息成功！！");
                        if (resultCallback != null) {
                            resultCallback.callback(customMsg);
                        }
                        if (!save) {
                            removeMessage(customMsg);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "发送自定义消息失败---> code: " + code + " errmsg: " + desc);
                        if (resultCallback != null) {
                            resultCallback.callback(null);
                        }
                        if (!save) {
                            removeMessage(customMsg);
                        }
                    }
                });
    }

    /**
     * Sends a prepared bean to one user. The offline-push ext carries the current user's id as
     * sender. A null bean, an empty uid or a bean with no raw message returns without a callback.
     * On success the bean's raw message is replaced by the copy the SDK returns, so a later revoke
     * works on the message that was sent.
     */
    public void sendMessage(String toUid, final ImMessageBean bean, final SendMsgResultCallback callback) {
        if (bean == null || TextUtils.isEmpty(toUid)) {
            return;
        }
        V2TIMMessage msg = bean.getTimRawMessage();
        if (msg == null) {
            return;
        }

        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        // Needs a session user, since its id is read without a null check.
        UserEntity userBean = UserSession.getInstance().getUser();
        entity.sender = userBean.getId();
        containerBean.entity = entity;

        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setAndroidHuaWeiCategory("IM");//华为推送消息分类
        v2TIMOfflinePushInfo.setAndroidVIVOCategory("IM");//vivo推送消息分类
        v2TIMOfflinePushInfo.setExt(JSON.toJSONString(containerBean).getBytes());
        V2TIMManager.getMessageManager().sendMessage(msg, toUid, null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        bean.setTimRawMessage(v2TIMMessage);
                        if (callback != null) {
                            callback.onSendFinish(true);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "发送消息失败---> code: " + code + " errmsg: " + desc);
                        if (callback != null) {
                            callback.onSendFinish(false);
                        }
                    }
                });
    }

    /**
     * Deletes a message from local storage only; success and failure are both ignored.
     */
    private void removeMessage(V2TIMMessage msg) {
        if (msg != null) {
            V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(msg), new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * Revokes a sent message. On success it posts an ImMessagePromptEvent keyed by the group id or
     * the peer id, the same event init's revoke listener posts. Error codes 20016 and 10031 show
     * prompt 2, and any other failure shows prompt 3.
     */
    public void revokeMessage(String toUid, ImMessageBean bean, final boolean isGroupMsg) {
        final V2TIMMessage msg = bean.getTimRawMessage();
        if (msg == null) {
            return;
        }
        V2TIMManager.getMessageManager().revokeMessage(msg, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "撤回消息失败----code--> " + code + " ----desc--> " + desc);
                if (code == 20016 || code == 10031) {
                    ToastUtil.show(R.string.chat_msg_prompt_2);
                } else {
                    ToastUtil.show(R.string.chat_msg_prompt_3);
                }
            }

            @Override
            public void onSuccess() {
                LogUtils.e(TAG, "撤回消息成功----->");
                String toUid;
                if (isGroupMsg) {
                    toUid = msg.getGroupID();
                } else {
                    toUid = msg.getUserID();
                }
                ImMessagePromptEvent event = new ImMessagePromptEvent(toUid, msg.getMsgID(), msg.isSelf(), isGroupMsg);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * SDK conversation ids are "group_" or "c2c_" followed by the id, so user 42 gives "c2c_42"
     * and group g1 gives "group_g1". Empty ids do nothing, and results are only logged.
     */
    public void removeConversation(String toUid, boolean isGroupMsg) {
        //删除会话
        if (isGroupMsg) {
            if (!TextUtils.isEmpty(toUid)) {
                V2TIMManager.getConversationManager().deleteConversation("group_" + toUid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e(TAG, "删除会话成功-----> ");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "删除会话失败---code-->" + code + "----desc-->" + desc);
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(toUid)) {
                V2TIMManager.getConversationManager().deleteConversation("c2c_" + toUid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e(TAG, "删除会话成功-----> ");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "删除会话失败---code-->" + code + "----desc-->" + desc);
                    }
                });
            }
        }
    }

    public void pinConversation(String uid, boolean isPin, final CallBack callBack) {
        //置顶会话
        V2TIMManager.getConversationManager().pinConversation(uid, isPin, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError();
                }
                LogUtils.i("PinError:" + s);
            }
        });
    }

    /**
     * Returns the text element's content, or an empty string when the bean, its raw message or the
     * text element is missing.
     */
    public String getMessageText(ImMessageBean bean) {
        if (bean != null) {
            V2TIMMessage msg = bean.getTimRawMessage();
            if (msg == null) {
                return "";
            }
            V2TIMTextElem textElem = msg.getTextElem();
            if (textElem == null) {
                return "";
            }
            return textElem.getText();
        }
        return "";
    }

    /**
     * Builds the location bean from the element's description, latitude and longitude, with 0 as
     * the second argument. Gives null when the bean, the message or the location element is
     * missing.
     */
    public ImMsgLocationBean getMessageLocation(ImMessageBean bean) {
        if (bean != null) {
            V2TIMMessage msg = bean.getTimRawMessage();
            if (msg == null) {
                return null;
            }
            V2TIMLocationElem elem = msg.getLocationElem();
            if (elem == null) {
                return null;
            }
            ImMsgLocationBean locationBean = new ImMsgLocationBean(elem.getDesc(), 0, elem.getLatitude(), elem.getLongitude());
            return locationBean;
        }
        return null;
    }

    /**
     * Hands the image file to commonCallback. A locally stored path (images this device sent) is
     * used directly, and nothing is returned if that file is gone. Otherwise the original-size
     * image is fetched through ImageDownloader. No callback is made when no file can be found.
     */
    public void displayImageFile(Context context, ImMessageBean bean, final CommonCallback<File> commonCallback) {
        if (bean == null) {
            return;
        }
        if (commonCallback == null) {
            return;
        }
        V2TIMMessage msg = bean.getTimRawMessage();
        if (msg == null) {
            return;
        }
        V2TIMImageElem elem = msg.getImageElem();
        if (elem == null) {
            return;
        }

        String localPath = elem.getPath();
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                commonCallback.callback(file);
            }
            return;
        }

        List<V2TIMImageElem.V2TIMImage> imageList = elem.getImageList();
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        V2TIMImageElem.V2TIMImage targetImage = null;
        // Only the original-size entry is used; if the list has none, nothing is downloaded.
        for (V2TIMImageElem.V2TIMImage img : imageList) {
            if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                targetImage = img;
                break;
            }
        }
        if (targetImage != null) {
            String imgUrl = targetImage.getUrl();
            // The cache file name is the MD5 of the URL plus ".png", so repeat requests for the
            // same URL use the same name.
            ImageDownloader.downloadImage(StringUtils.concat(Md5Utils.md5(imgUrl), ".png"), imgUrl, new ValueConsumer<File>() {
                @Override
                public void accept(File file) {
                    commonCallback.callback(file);
                }
            });
        }
    }

    /**
     * Finds a playable file for a sound message. It uses the local path when one is set, with no
     * callback if that file is gone. Otherwise it uses a cached copy named by the element's UUID
     * under MUSIC_PATH, or downloads into that same file. A failed download gives no callback, and
     * the callback is never null here.
     */
    public void getVoiceFile(ImMessageBean bean, final CommonCallback<File> commonCallback) {
        if (bean == null) {
            return;
        }
        if (commonCallback == null) {
            return;
        }
        V2TIMMessage msg = bean.getTimRawMessage();
        if (msg == null) {
            return;
        }
        V2TIMSoundElem elem = msg.getSoundElem();
        if (elem == null) {
            return;
        }
        String localPath = elem.getPath();
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                commonCallback.callback(file);
            }
            return;
        }
        // The cache directory is created on demand before the file path is built under it.
        File dir = new File(CommonAppConfig.MUSIC_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Naming the file by the element's UUID makes later plays of the same message hit the
        // cache instead of downloading again.
        final File voiceFile = new File(dir, elem.getUUID());
        if (voiceFile.exists()) {
            commonCallback.callback(voiceFile);
            return;
        }
        elem.downloadSound(voiceFile.getAbsolutePath(), new V2TIMDownloadCallback() {
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

            }

            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                if (voiceFile.exists()) {
                    commonCallback.callback(voiceFile);
                }
            }
        });
    }

    /**
     * Returns without doing anything when muted, while the chat screen flag is set, or within 500
     * ms of the last ring. Rings at 1000 ms and 1300 ms: the second is dropped; one at 1600 ms
     * plays, because only played rings update lastplayTime. The SoundPool is built lazily with a
     * single stream. The first call only starts loading the sample, and the load listener plays
     * it. Each ring that gets through also vibrates for 500 ms.
     */
    private void playRing() {
        if (mCloseChatMusic || mOpenChatActivity) {
            return;
        }
        if (System.currentTimeMillis() - lastplayTime < 500) {
            return;
        }
        if (mSoundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Status 0 means the sample loaded; it then plays at full volume on both
                    // channels, once, at normal speed.
                    if (status == 0 && mSoundId != -1) {
                        soundPool.play(mSoundId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        // The sample is loaded only once; later calls play the stored id directly, with no load
        // listener involved.
        if (mSoundId == -1) {
            mSoundId = mSoundPool.load(AppContext.getInstance(), R.raw.msg_ring, 1);
        } else {
            mSoundPool.play(mSoundId, 1, 1, 1, 0, 1);
        }
        lastplayTime = System.currentTimeMillis();
    }

    /**
     * While set, playRing is silent for every incoming message; showNotf is not affected.
     */
    public void setOpenChatActivity(boolean openChatActivity) {
        mOpenChatActivity = openChatActivity;
    }


    /**
     * Changes only the in-memory mute flag; the preference read at creation is not written back
     * here.
     */
    public void setCloseChatMusic(boolean closeChatMusic) {
        mCloseChatMusic = closeChatMusic;
    }

    /**
     * Collects the ids of all joined groups, or an empty list when there are none. Errors give no
     * callback.
     */
    public void getJoinedGroupList(CommonCallback<List<String>> callback) {
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                List<String> list = new ArrayList<>();
                if (v2TIMGroupInfos != null && v2TIMGroupInfos.size() > 0) {
                    for (V2TIMGroupInfo v2TIMGroupInfo : v2TIMGroupInfos) {
                        list.add(v2TIMGroupInfo.getGroupID());
                    }
                }
                if (callback != null) {
                    callback.callback(list);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Lists every group conversation in one request, from cursor 0 with a count of
     * Integer.MAX_VALUE, and returns their ids joined by commas. No groups gives an empty string,
     * and errors give no callback.
     */
    public void getConversationGroupIds(final CommonCallback<String> callback) {
        V2TIMConversationListFilter filter = new V2TIMConversationListFilter();
        filter.setConversationType(V2TIMConversation.V2TIM_GROUP);
        V2TIMManager.getConversationManager().getConversationListByFilter(filter, 0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult conversationResult) {
                        List<V2TIMConversation> list = conversationResult.getConversationList();
                        if (mStringBuilder == null) {
                            mStringBuilder = new StringBuilder();
                        } else {
                            mStringBuilder.delete(0, mStringBuilder.length());
                        }
                        if (list != null) {
                            LogUtils.e(TAG, "获取群组会话列表成功---->" + list.size());
                            for (V2TIMConversation conversation : list) {
                                if (conversation.getType() != 2) {
                                    continue;
                                }
                                String from = conversation.getGroupID();
                                if (!TextUtils.isEmpty(from)) {
                                    mStringBuilder.append(from);
                                    mStringBuilder.append(",");
                                }
                            }
                        }
                        String s = mStringBuilder.toString();
                        if (s.endsWith(",")) {
                            // The trailing comma is trimmed, so "g1,g2," becomes "g1,g2".
                            s = s.substring(0, s.length() - 1);
                        }
                        if (callback != null) {
                            callback.callback(s);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                }
        );
    }

    /**
     * Group version of sendMessage: the receiver is null and the group id is set, with no
     * offline-push info. The early returns are the same, and so is the replacement of the bean's
     * raw message on success.
     */
    public void sendGroupMessage(String groupId, final ImMessageBean bean, final SendMsgResultCallback callback) {
        if (bean == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        V2TIMMessage msg = bean.getTimRawMessage();
        if (msg == null) {
            return;
        }
        V2TIMManager.getMessageManager().sendMessage(msg, null, groupId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        bean.setTimRawMessage(v2TIMMessage);
                        if (callback != null) {
                            callback.onSendFinish(true);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "发送消息失败---> code: " + code + " errmsg: " + desc);
                        if (callback != null) {
                            callback.onSendFinish(false);
                        }
                    }
                });
    }


    /**
     * Loads the latest 50 group messages with no anchor and reverses them to oldest first. Only
     * messages with a non-zero type and a sender are kept, so custom messages are left out. Group
     * tips get the member-id uid and tip text as in showMessage, and own messages with status 3
     * are flagged as failed. An empty result or an error gives no callback.
     */
    public void getChatGroupMessageList(String groupId, final CommonCallback<List<ImMessageBean>> callback) {
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 50, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                if (list != null && list.size() > 0) {
                    List<ImMessageBean> result = new ArrayList<>();
                    for (int i = list.size() - 1; i >= 0; i--) {
                        V2TIMMessage msg = list.get(i);
                        if (msg != null) {
                            String from = msg.getSender();
                            int type = getMessageType(msg);
                            if (type != 0 && !TextUtils.isEmpty(from)) {
                                boolean self = msg.isSelf();
                                ImMessageBean bean = new ImMessageBean(from, msg, type, self);
                                if (self && msg.getStatus() == 3) {
                                    bean.setSendFail(true);
                                }
                                if (type == 8) {
                                    List<String> userIdList = getGroupTipUid(msg);
                                    if (userIdList != null) {
                                        if (userIdList.size() == 1) {
                                            bean.setUid(userIdList.get(0));
                                        } else {
                                            if (mStringBuilder == null) {
                                                mStringBuilder = new StringBuilder();
                                            }
                                            mStringBuilder.delete(0, mStringBuilder.length());
                                            for (int j = 0; j < userIdList.size(); j++) {
                                                if (j != 0) {
                                                    mStringBuilder.append(",");
                                                }
                                                mStringBuilder.append(userIdList.get(j));
                                            }
                                            bean.setUid(mStringBuilder.toString());
                                        }
                                    } else {
                                        bean.setUid("");
                                    }
                                    bean.setmGroupTip(getMessageString(msg));
                                }
                                result.add(bean);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.callback(result);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "获取群组消息记录失败 code: " + code + " errmsg: " + desc);
            }
        });
    }

    /**
     * Works in two stages. First it fetches the member list (filter 0, cursor 0); then it fetches
     * profiles for all members that have ids and binds them into UserEntity objects in member
     * order. A member whose profile is not returned keeps only its id. Null is delivered when no
     * member has an id or the profile fetch fails. An empty first fetch also gives null, while a
     * failed first fetch gives no callback.
     */
    public void getGroupMemberList(String groupId, final CommonCallback<List<UserEntity>> callback) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<V2TIMGroupMemberFullInfo> timGroupMemberInfos = v2TIMGroupMemberInfoResult.getMemberInfoList();
                if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                    final List<String> uidList = new ArrayList<>();
                    final List<UserEntity> userList = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo info : timGroupMemberInfos) {
                        String peer = info.getUserID();
                        if (!TextUtils.isEmpty(peer)) {
                            uidList.add(peer);
                            UserEntity userBean = new UserEntity();
                            userBean.setId(peer);
                            userList.add(userBean);
                        }
                    }
                    if (uidList.size() == 0) {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    } else {
                        V2TIMManager.getInstance().getUsersInfo(uidList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                            @Override
                            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                                if (callback != null) {
                                    for (UserEntity bean : userList) {
                                        for (V2TIMUserFullInfo info : v2TIMUserFullInfos) {
                                            // Each bean binds the first profile with the same id.
                                            if (bean.getId().equals(info.getUserID())) {
                                                bindUserData(bean, info);
                                                break;
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.callback(userList);
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (callback != null) {
                                    callback.callback(null);
                                }
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Writes one custom profile field for the logged-in user, with null turned into an empty
     * value. Nothing is sent when there is no session user. The value is stored as the string's
     * bytes in the default charset, the same form bindUserData reads back.
     */
    public void setSelfProfile(String key, String value) {
        if (value == null) {
            value = "";
        }
        UserEntity u = UserSession.getInstance().getUser();
        if (u == null) {
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> map = new HashMap<>();
        map.put(key, value.getBytes());
        info.setCustomInfo(map);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i("setSelfProfile-----onSuccess--->");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.i("setSelfProfile---onError--code-> " + code + " --desc---> " + desc);
            }
        });
    }

    /**
     * Looks up one user's profile. The callback gets null when the SDK returns no profile or the
     * request fails.
     */
    public void getUserInfo(final String userId, final CommonCallback<UserEntity> callback) {
        V2TIMManager.getInstance().getUsersInfo(Arrays.asList(userId), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                if (callback != null) {
                    if (v2TIMUserFullInfos != null && v2TIMUserFullInfos.size() > 0) {
                        V2TIMUserFullInfo info = v2TIMUserFullInfos.get(0);
                        UserEntity userBean = new UserEntity();
                        bindUserData(userBean, info);
                        callback.callback(userBean);
                    } else {
                        callback.callback(null);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * Maps every returned profile to a UserEntity in the order the SDK returns them; the callback
     * gets null on error.
     */
    public void getUserInfoList(List<String> list, final CommonCallback<List<UserEntity>> callback) {
        V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                if (callback != null) {
                    LogUtils.i("-----2:" + v2TIMUserFullInfos.size());
                    List<UserEntity> userList = new ArrayList<>();
                    for (V2TIMUserFullInfo info : v2TIMUserFullInfos) {
                        UserEntity userBean = new UserEntity();
                        bindUserData(userBean, info);
                        userList.add(userBean);
                    }
                    callback.callback(userList);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * Copies the custom profile fields that setSelfProfile writes back into a UserEntity:
     * nickname, avatar, age, sex, city, sign and Vip. An absent or empty field leaves the bean's
     * value untouched. Age and Vip are parsed without a catch, so non-numeric text there throws,
     * while a bad sex value is ignored.
     */
    private void bindUserData(UserEntity bean, V2TIMUserFullInfo info) {
        bean.setId(info.getUserID());
        LogUtils.i("-----3:" + info.getCustomInfo());
        HashMap<String, byte[]> map = info.getCustomInfo();
        Set<String> strings = map.keySet();
        for (String s : strings) {
            LogUtils.i("KEY:" + s + ":value:" + new String(map.get(s)));
        }

        byte[] nameByte = map.get("nickname");
        if (nameByte != null && nameByte.length > 0) {
            bean.setUserNickname(new String(nameByte));
        }
        byte[] avatarByte = map.get("avatar");
        if (avatarByte != null && avatarByte.length > 0) {
            bean.setAvatar(new String(avatarByte));
        }
        byte[] ageByte = map.get("age");
        if (ageByte != null && ageByte.length > 0) {
            bean.setAge(Integer.parseInt(new String(ageByte)));
        }
        byte[] sexByte = map.get("sex");
        if (sexByte != null && sexByte.length > 0) {
            String sexStr = new String(sexByte);
            try {
                bean.setSex(Integer.parseInt(sexStr));
            } catch (Exception e) {

            }
        }
        byte[] cityByte = map.get("city");
        if (cityByte != null && cityByte.length > 0) {
            bean.setCity(new String(cityByte));
        }
        byte[] signByte = map.get("sign");
        if (signByte != null && signByte.length > 0) {
            bean.setSignature(new String(signByte));
        }
        // Vip holds an end time in epoch seconds, and the user counts as VIP only while the
        // current second is below it. With the current time at 5000 s, an end time of 6000 gives
        // 1, and 4000 or 0 gives 0.
        byte[] vipTime = map.get("Vip");
        if (vipTime != null && vipTime.length > 0) {
            long l = Long.parseLong(new String(vipTime));
            bean.setVipEndTime(l);
            if (l == 0) {
                bean.setIsVip(0);
            }
            if (System.currentTimeMillis() / 1000 < l) {
                bean.setIsVip(1);
            } else {
                bean.setIsVip(0);
            }
        }
    }

    /**
     * Pushes the session user's profile into SDK custom fields under the keys bindUserData reads;
     * age, sex and Vip are written as decimal strings. It runs after each successful login, and
     * its result is ignored. City, nickname, avatar and signature must not be null, since their
     * bytes are taken directly.
     */
    private void setSelfProfile() {
        UserEntity u = UserSession.getInstance().getUser();
        if (u == null) {
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> map = new HashMap<>();
        map.put("age", String.valueOf(u.getAge()).getBytes());
        map.put("city", u.getCity().getBytes());
        map.put("nickname", u.getUserNickname().getBytes());
        map.put("avatar", u.getAvatar().getBytes());
        map.put("sex", String.valueOf(u.getSex()).getBytes());
        map.put("sign", u.getSignature().getBytes());
        map.put("Vip", String.valueOf(u.getVipEndTime()).getBytes());
        info.setCustomInfo(map);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Returns the member ids of a group-tip element in list order, or null when the element is
     * absent or lists no members. Callers turn null into an empty uid.
     */
    private List<String> getGroupTipUid(V2TIMMessage msg) {
        V2TIMGroupTipsElem elem = msg.getGroupTipsElem();
        if (elem != null) {
            List<V2TIMGroupMemberInfo> memberList = elem.getMemberList();
            if (memberList != null && memberList.size() > 0) {
                List<String> uidList = new ArrayList<>();
                for (V2TIMGroupMemberInfo memberInfo : memberList) {
                    uidList.add(memberInfo.getUserID());
                }
                return uidList;
            }
        }
        return null;
    }


    /**
     * Creates a group of type "Work" with the given name and avatar plus the comma-separated
     * member ids, so "a,b" adds members a and b. An empty string creates it with no extra members.
     * The result is only logged, so the caller never receives the new group id.
     */
    public void createGroup(String groupName, String groupAvatar, String memberUids) {
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        v2TIMGroupInfo.setGroupName(groupName);
        v2TIMGroupInfo.setGroupType("Work");
        v2TIMGroupInfo.setFaceUrl(groupAvatar);
        List<V2TIMCreateGroupMemberInfo> memberInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(memberUids)) {
            String[] uids = memberUids.split(",");
            for (String uid : uids) {
                V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
                member.setUserID(uid);
                memberInfoList.add(member);
            }
        }
        V2TIMManager.getGroupManager().createGroup(v2TIMGroupInfo, memberInfoList, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                LogUtils.e(TAG, "创建群聊成功----groupID-->" + groupId);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "创建群聊失败--code-->" + code + "---desc-->" + desc);
            }
        });
    }

}
