/*
 * Process-wide facade over ImManager2. getInstance lazily creates the single instance, whose
 * constructor creates the delegate, and each public method forwards its arguments to one delegate
 * method. Delegate results are returned unchanged, with null, "0" or "" as fallbacks when there is
 * no delegate. The two send methods first check ImManager2.isLoggedIn, and when logged out they
 * only show a toast, so their callbacks never run in that case.
 */
package com.dorlenia.xilove.chat;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.dorlenia.xilove.callback2.BooleanCallback;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.ConversationEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.ImMsgLocationBean;
import com.dorlenia.xilove.entity.TxMessageEntity;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;

public class ImManager {

    /**
     * Created once in the constructor and not reassigned here; every method below still checks it
     * for null before use.
     */
    private ImManager2 delegate;

    private ImManager() {
        delegate = new ImManager2();
    }

    private static ImManager instance;

    /**
     * The instance is checked both before and after taking the class lock, so only one is created
     * even if first calls race.
     */
    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands cb to the delegate's init.
     */
    public void addListener(OperationCallback cb) {
        if (delegate != null) {
            delegate.init(cb);
        }
    }

    /**
     * Passes cb to the delegate's login2.
     */
    public void removeListener(OperationCallback cb) {
        if (delegate != null) {
            delegate.login2(cb);
        }
    }

    /**
     * Calls the delegate's markAllMessagesRead.
     */
    public void release() {
        if (delegate != null) {
            delegate.markAllMessagesRead();
        }
    }

    public void loadConversations(long nextSeq, int count, ValueConsumer<ConversationEntity> cb) {
        if (delegate != null) {
            delegate.getConversations(nextSeq, count, cb);
        }
    }

    /**
     * Calls the delegate's logout2.
     */
    public void markAllRead() {
        if (delegate != null) {
            delegate.logout2();
        }
    }

    /**
     * Forwards to the delegate's getHistoryMessages with the same arguments; results arrive
     * through cb.
     */
    public void sendMessage(String uid, int i, final V2TIMMessage nextMessage, final ValueConsumer<TxMessageEntity> cb) {
        if (delegate != null) {
            delegate.getHistoryMessages(uid, i, nextMessage, cb);
        }
    }

    /**
     * Returns the bean built by the delegate's createTextMessage2, or null without a delegate.
     */
    public ImMessageBean findMessage(final String conversationID, String text) {
        if (delegate != null) {
            return delegate.createTextMessage2(conversationID, text);
        }
        return null;
    }

    public void loadMessages(final String uid, final ValueConsumer<TxMessageEntity> cb) {
        if (delegate != null) {
            delegate.getUnreadHistoryMessages(uid, cb);
        }
    }

    public void setConversationState(String sex, boolean manager) {
        if (delegate != null) {
            delegate.deleteConversation2(sex, manager);
        }
    }

    /**
     * The count comes back as text, "0" when there is no delegate.
     */
    public String getUnreadCount() {
        if (delegate != null) {
            return delegate.getUnreadCountText();
        }
        return "0";
    }

    /**
     * 获取消息内容
     */
    public String getMessageKey(ImMessageBean data) {
        if (delegate != null) {
            return delegate.getMessageText(data);
        }
        return "";
    }

    public void setStatus(String uid, boolean data) {
        if (delegate != null) {
            delegate.markConversationRead(uid, data);
        }
    }

    public void setActive(boolean b) {
        if (delegate != null) {
            delegate.setInChat(b);
        }
    }

    /**
     * Returns the bean from the delegate's createImageMessage2, or null.
     */
    public ImMessageBean findLastMessage(final String uid, String path) {
        if (delegate != null) {
            return delegate.createImageMessage2(uid, path);
        }
        return null;
    }

    public void downloadMedia(Context context, ImMessageBean msg, final ValueConsumer<File> cb) {
        if (delegate != null) {
            delegate.downloadImage(context, msg, cb);
        }
    }

    public void fetchMedia(ImMessageBean bean, ValueConsumer<File> cb) {
        if (delegate != null) {
            delegate.downloadSound(bean, cb);
        }
    }

    public ImMessageBean createFileMessage(final String uid, File audio, long duration) {
        if (delegate != null) {
            return delegate.createSoundMessage2(uid, audio, duration);
        }
        return null;
    }

    /**
     * When IM is logged out, the toast is the only effect and cb is never called.
     */
    public void sendTrackedMessage(String uid, ImMessageBean audio, BooleanCallback cb) {
        if (!ImManager2.isLoggedIn()) {
            ToastUtils.showToast("IM未登录");
            return;
        }
        if (delegate != null) {
            delegate.sendMessage2(uid, audio, cb);
        }
    }

    /**
     * ChatNotifier.sendChatMessage sends through here; when logged out, cb never runs, so no
     * callback or list event follows the toast.
     */
    public void sendCustomMessage(String mUid, String msg, final boolean showList, final ValueConsumer<V2TIMMessage> cb) {
        if (!ImManager2.isLoggedIn()) {
            ToastUtils.showToast("IM未登录");
            return;
        }
        if (delegate != null) {
            delegate.sendCustomMessage(mUid, msg, showList, cb);
        }
    }

    /**
     * Forwards to the delegate's revokeMessage2.
     */
    public void saveMessage(String messageId, ImMessageBean msg, boolean origin) {
        if (delegate != null) {
            delegate.revokeMessage2(messageId, msg, origin);
        }
    }

    /**
     * Forwards uid, top and cb to the delegate's pinConversation2.
     */
    public void loadHistory(final String uid, final boolean top, final OperationCallback cb) {
        if (delegate != null) {
            delegate.pinConversation2(uid, top, cb);
        }
    }

    public ImMsgLocationBean parseLocation(ImMessageBean bean) {
        if (delegate != null) {
            return delegate.getLocationMessage(bean);
        }
        return null;
    }

    public void setChatMusicClosed(boolean b) {
        if (delegate != null) {
            delegate.setChatMusicClosed(b);
        }
    }
}
