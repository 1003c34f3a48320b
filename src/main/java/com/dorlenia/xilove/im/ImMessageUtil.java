/*
 * Gives the app one shared entry point to instant messaging and forwards calls to a
 * TxImMessageUtil created in the private constructor. Conversation lists, message history, unread
 * counts, message creation and sending, revoking, pinning, group operations and user lookups go to
 * that client. The methods that send direct, custom or group messages first check
 * TxImMessageUtil.isLogInIm. When the user is not logged in, they show a toast and return without
 * sending or calling the result callback. Without a client, methods that return a value fall back
 * to null, an empty string or "0", and the others do nothing.
 */
package com.dorlenia.xilove.im;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.dorlenia.xilove.entity.ConversationEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ImMsgLocationBean;
import com.dorlenia.xilove.entity.ImUserBean;
import com.dorlenia.xilove.entity.TxMessageEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.interfaces.SendMsgResultCallback;
import com.dorlenia.xilove.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Im消息类
 */

public class ImMessageUtil {

    /**
     * Client that the public methods delegate to; assigned once in the constructor and not
     * reassigned in this class.
     */
    private TxImMessageUtil mImClient;

    private static ImMessageUtil sInstance;

    /**
     * Lazily creates the single instance under a class lock; the inner null check stops two
     * threads that passed the outer one from each building a client.
     */
    public static ImMessageUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImMessageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImMessageUtil();
                }
            }
        }
        return sInstance;
    }

    private ImMessageUtil() {
        mImClient = new TxImMessageUtil();
    }

    /**
     * The callback is passed through unchanged; this class adds no handling of its own around init
     * or login.
     */
    public void init(CallBack callBack) {
        if (mImClient != null) {
            mImClient.init(callBack);
        }
    }

    public void loginImClient(CallBack callBack) {
        if (mImClient != null) {
            mImClient.loginImClient(callBack);
        }
    }

    public void logoutImClient() {
        if (mImClient != null) {
            mImClient.logoutImClient();
        }
    }


    /**
     * Unlike getConversation, which takes its page as a long, this takes an int page; both forward
     * their paging values unchanged.
     */
    public void getConversationUids(int page, int limitCount, CommonCallback<List<ImUserBean>> callback) {
        if (mImClient != null) {
            mImClient.getConversationUids(page, limitCount, callback);
        }
    }

    public void getConversation(long page, int limitCount, CommonCallback<ConversationEntity> callback) {
        if (mImClient != null) {
            mImClient.getConversation(page, limitCount, callback);
        }
    }

    /**
     * allComplete is handed to the client and is not run by this method itself.
     */
    public void getLastMsgInfoList(List<ImUserBean> list, Runnable allComplete) {
        if (mImClient != null) {
            mImClient.getLastMsgInfoList(list, allComplete);
        }
    }


    /**
     * page and lastMessage both go to the client unchanged; this class reads neither.
     */
    public void getMessageList(String toUid, int page, V2TIMMessage lastMessage, CommonCallback<TxMessageEntity> callback) {
        if (mImClient != null) {
            mImClient.getMessageList(toUid, page, lastMessage, callback);
        }
    }

    /**
     * The count comes back as a string, with "0" as the fallback without a client, so callers can
     * display it directly.
     */
    public String getAllUnReadMsgCount() {
        if (mImClient != null) {
            return mImClient.getAllUnReadMsgCount();
        }
        return "0";
    }

    public void markAllMessagesAsRead(String toUid, boolean isGroup) {
        if (mImClient != null) {
            mImClient.markAllMessagesAsRead(toUid, isGroup);
        }
    }

    public void markAllConversationAsRead() {
        if (mImClient != null) {
            mImClient.markAllConversationAsRead();
        }
    }

    /**
     * The create methods only build an ImMessageBean through the client; sending it is a separate
     * call to sendMessage, and null comes back without a client.
     */
    public ImMessageBean createTextMessage(String toUid, String text) {
        if (mImClient != null) {
            return mImClient.createTextMessage(toUid, text);
        }
        return null;
    }

    /**
     * Unlike sendMessage, this goes straight to the client without the login check.
     */
    public void sendMessageToMultiUsers(List<String> membersUidList, String text, Runnable allComplete) {
        if (mImClient != null) {
            mImClient.sendMessageToMultiUsers(membersUidList, text, allComplete);
        }
    }

    public ImMessageBean createImageMessage(String toUid, String imagePath) {
        if (mImClient != null) {
            return mImClient.createImageMessage(toUid, imagePath);
        }
        return null;
    }

    /**
     * Image and voice files are delivered through the callback rather than returned.
     */
    public void displayImageFile(Context context, ImMessageBean imMessageBean, CommonCallback<File> callback) {
        if (mImClient != null) {
            mImClient.displayImageFile(context, imMessageBean, callback);
        }
    }

    public void getVoiceFile(ImMessageBean imMessageBean, CommonCallback<File> callback) {
        if (mImClient != null) {
            mImClient.getVoiceFile(imMessageBean, callback);
        }
    }

    public ImMessageBean createLocationMessage(String toUid, double latitude, double longitude, int zoomLevel, String desc) {
        if (mImClient != null) {
            return mImClient.createLocationMessage(toUid, latitude, longitude, zoomLevel, desc);
        }
        return null;
    }

    public ImMessageBean createVoiceMessage(String toUid, File file, long duration) {
        if (mImClient != null) {
            return mImClient.createVoiceMessage(toUid, file, duration);
        }
        return null;
    }

    /**
     * Login is checked before the client is used. When isLogInIm is false the user sees the
     * not-logged-in toast and resultCallback is never called, so callers waiting on it get no
     * reply.
     */
    public void sendMessage(String toUid, ImMessageBean msgBean, SendMsgResultCallback resultCallback) {
        if (!TxImMessageUtil.isLogInIm()) {
            ToastUtil.show("IM未登录");
            return;
        }
        if (mImClient != null) {
            mImClient.sendMessage(toUid, msgBean, resultCallback);
        }
    }

    /**
     * ChatLiveImUtil.chatCall calls this with a JSON string. data and isShowList are passed to the
     * client unchanged, behind the same login gate as sendMessage.
     */
    public void sendCustomMessage(String toUid, String data, boolean isShowList, CommonCallback<V2TIMMessage> resultCallback) {
        if (!TxImMessageUtil.isLogInIm()) {
            ToastUtil.show("IM未登录");
            return;
        }
        if (mImClient != null) {
            mImClient.sendCustomMessage(toUid, data, isShowList, resultCallback);
        }
    }


    /**
     * isSendRevokeState is forwarded to the client as given.
     */
    public void revokeMessage(String toUid, ImMessageBean msgBean, boolean isSendRevokeState) {
        if (mImClient != null) {
            mImClient.revokeMessage(toUid, msgBean, isSendRevokeState);
        }
    }

    public void removeConversation(String uid, boolean isGroup) {
        if (mImClient != null) {
            mImClient.removeConversation(uid, isGroup);
        }
    }

    public void pinConversation(String uid, boolean isPin, CallBack callback) {
        if (mImClient != null) {
            mImClient.pinConversation(uid, isPin, callback);
        }
    }

    /**
     * Returns an empty string rather than null without a client, so callers can use the text
     * directly.
     */
    public String getMessageText(ImMessageBean msgBean) {
        if (mImClient != null) {
            return mImClient.getMessageText(msgBean);
        }
        return "";
    }

    public ImMsgLocationBean getMessageLocation(ImMessageBean msgBean) {
        if (mImClient != null) {
            return mImClient.getMessageLocation(msgBean);
        }
        return null;
    }

    public void setOpenChatActivity(boolean openChatActivity) {
        if (mImClient != null) {
            mImClient.setOpenChatActivity(openChatActivity);
        }
    }

    public void setCloseChatMusic(boolean closeChatMusic) {
        if (mImClient != null) {
            mImClient.setCloseChatMusic(closeChatMusic);
        }
    }

    public void getJoinedGroupList(CommonCallback<List<String>> callback) {
    }

    public void getConversationGroupIds(CommonCallback<String> callback) {
        if (mImClient != null) {
            mImClient.getConversationGroupIds(callback);
        }
    }

    public void getGroupLastMsg(List<ImUserBean> list, Runnable allComplete) {
    }

    /**
     * Same login gate as sendMessage, applied to group sends addressed by groupID.
     */
    public void sendGroupMessage(String groupID, ImMessageBean msgBean, SendMsgResultCallback resultCallback) {
        if (!TxImMessageUtil.isLogInIm()) {
            ToastUtil.show("IM未登录");
            return;
        }
        if (mImClient != null) {
            mImClient.sendGroupMessage(groupID, msgBean, resultCallback);
        }
    }

    public void getChatGroupMessageList(String groupID, CommonCallback<List<ImMessageBean>> callback) {
        if (mImClient != null) {
            mImClient.getChatGroupMessageList(groupID, callback);
        }
    }

    public void getGroupMemberList(String groupID, CommonCallback<List<UserEntity>> callback) {
        if (mImClient != null) {
            mImClient.getGroupMemberList(groupID, callback);
        }
    }

    public void getUserInfo(String userId, CommonCallback<UserEntity> callback) {
        if (mImClient != null) {
            mImClient.getUserInfo(userId, callback);
        }
    }

    public void getUserInfoList(List<String> userIdList, CommonCallback<List<UserEntity>> callback) {
        if (mImClient != null) {
            mImClient.getUserInfoList(userIdList, callback);
        }
    }

    /**
     * uids arrives as one string and is forwarded unchanged, not split here.
     */
    public void createGroup(String groupName, String avatar, String uids) {
        if (mImClient != null) {
            mImClient.createGroup(groupName, avatar, uids);
        }
    }
}
