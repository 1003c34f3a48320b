/*
 * Forwards chat calls to one TxImMessageUtil instance owned by this object, so every call made
 * through the same ImManager2 shares that client's state, while isLoggedIn asks the class
 * statically. Callers' callbacks pass through two adapters, toCallBack and toCommon, and each
 * adapter drops the result when the caller passed null. getUnreadHistoryMessages is the only
 * method that queries the Tencent V2TIM conversation manager directly: it first reads the unread
 * count, then fetches that many messages through the wrapped client.
 */
package com.dorlenia.xilove.chat;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.dorlenia.xilove.callback2.BooleanCallback;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.ConversationEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ImMsgLocationBean;
import com.dorlenia.xilove.entity.TxMessageEntity;
import com.dorlenia.xilove.im.TxImMessageUtil;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.interfaces.SendMsgResultCallback;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The Tencent IM client behind chat.ImManager: each call is done by im.TxImMessageUtil, with the
 * callback2 callbacks turned into the ones that class takes.
 */
public class ImManager2 {

    /**
     * Created with this object and never replaced, so two ImManager2 objects hold two separate
     * clients.
     */
    private final TxImMessageUtil mImClient = new TxImMessageUtil();

    public static boolean isLoggedIn() {
        return TxImMessageUtil.isLogInIm();
    }

    public void init(OperationCallback cb) {
        mImClient.init(toCallBack(cb));
    }

    public void login2(OperationCallback cb) {
        mImClient.loginImClient(toCallBack(cb));
    }

    public void logout2() {
        mImClient.logoutImClient();
    }

    /**
     * nextSeq and count pass straight through as the paging position and page size of the
     * conversation list.
     */
    public void getConversations(long nextSeq, int count, ValueConsumer<ConversationEntity> cb) {
        mImClient.getConversation(nextSeq, count, toCommon(cb));
    }

    public void getHistoryMessages(String uid, int count, V2TIMMessage lastMessage, ValueConsumer<TxMessageEntity> cb) {
        mImClient.getMessageList(uid, count, lastMessage, toCommon(cb));
    }

    /**
     * The newest messages of the one-to-one conversation with uid that are still unread; the
     * consumer gets null when there are none or the lookup fails.
     */
    public void getUnreadHistoryMessages(final String uid, final ValueConsumer<TxMessageEntity> cb) {
        // A one-to-one conversation ID is the peer uid with the "c2c_" prefix, so uid "1001" looks
        // up "c2c_1001"; the list asks for that single conversation.
        List<String> ids = Collections.singletonList("c2c_" + uid);
        V2TIMManager.getConversationManager().getConversationList(ids, new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> list) {
                // A null or empty result counts as zero unread; otherwise only the first entry is
                // read, since one ID was asked for. With 3 unread, the fetch asks for 3 messages
                // and passes a null anchor message.
                int unread = list == null || list.isEmpty() ? 0 : list.get(0).getUnreadCount();
                if (unread > 0) {
                    mImClient.getMessageList(uid, unread, null, toCommon(cb));
                } else if (cb != null) {
                    cb.accept(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The error code and text are dropped, and the consumer gets null as when nothing
                // is unread, so it cannot tell a failed lookup from an empty one.
                if (cb != null) {
                    cb.accept(null);
                }
            }
        });
    }

    public ImMessageBean createTextMessage2(String uid, String text) {
        return mImClient.createTextMessage(uid, text);
    }

    public ImMessageBean createImageMessage2(String uid, String path) {
        return mImClient.createImageMessage(uid, path);
    }

    public ImMessageBean createSoundMessage2(String uid, File file, long duration) {
        return mImClient.createVoiceMessage(uid, file, duration);
    }

    public void sendMessage2(String uid, ImMessageBean bean, final BooleanCallback cb) {
        // The send result's boolean reaches BooleanCallback unchanged; a null cb ignores it.
        mImClient.sendMessage(uid, bean, new SendMsgResultCallback() {
            @Override
            public void onSendFinish(boolean show) {
                if (cb != null) {
                    cb.onResult(show);
                }
            }
        });
    }

    public void sendCustomMessage(String uid, String data, boolean showList, ValueConsumer<V2TIMMessage> cb) {
        mImClient.sendCustomMessage(uid, data, showList, toCommon(cb));
    }

    public void revokeMessage2(String uid, ImMessageBean bean, boolean isGroup) {
        mImClient.revokeMessage(uid, bean, isGroup);
    }

    public void deleteConversation2(String uid, boolean isGroup) {
        mImClient.removeConversation(uid, isGroup);
    }

    public void pinConversation2(String uid, boolean pin, OperationCallback cb) {
        mImClient.pinConversation(uid, pin, toCallBack(cb));
    }

    public void markConversationRead(String uid, boolean isGroup) {
        mImClient.markAllMessagesAsRead(uid, isGroup);
    }

    public void markAllMessagesRead() {
        mImClient.markAllConversationAsRead();
    }

    public void downloadImage(Context context, ImMessageBean bean, ValueConsumer<File> cb) {
        mImClient.displayImageFile(context, bean, toCommon(cb));
    }

    public void downloadSound(ImMessageBean bean, ValueConsumer<File> cb) {
        mImClient.getVoiceFile(bean, toCommon(cb));
    }

    public String getMessageText(ImMessageBean bean) {
        return mImClient.getMessageText(bean);
    }

    public ImMsgLocationBean getLocationMessage(ImMessageBean bean) {
        return mImClient.getMessageLocation(bean);
    }

    public String getUnreadCountText() {
        return mImClient.getAllUnReadMsgCount();
    }

    public void setInChat(boolean inChat) {
        mImClient.setOpenChatActivity(inChat);
    }

    public void setChatMusicClosed(boolean closed) {
        mImClient.setCloseChatMusic(closed);
    }

    /**
     * Builds a new adapter on each call; with a null cb both methods do nothing, so callers may
     * pass null when they don't need the outcome.
     */
    private static CallBack toCallBack(final OperationCallback cb) {
        return new CallBack() {
            @Override
            public void onSuccess() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (cb != null) {
                    cb.onError();
                }
            }
        };
    }

    /**
     * Generic null-tolerant bridge from ValueConsumer to CommonCallback, used for conversation,
     * message, custom-send and file results alike.
     */
    private static <T> CommonCallback<T> toCommon(final ValueConsumer<T> cb) {
        return new CommonCallback<T>() {
            @Override
            public void callback(T value) {
                if (cb != null) {
                    cb.accept(value);
                }
            }
        };
    }
}
