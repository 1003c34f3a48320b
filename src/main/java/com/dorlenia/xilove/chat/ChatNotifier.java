/*
 * Routes incoming JSON notifications by their "method" field and sends outgoing call-signalling
 * messages through the IM layer. dispatch posts a "charge" payload to EventBus as a
 * ChargeSuccessBean and hands a "call" payload to RongCallManager as a ChatInfoBean invite. Each
 * public sender fixes an action code and text, and buildChatInfo fills a ChatInfoBean with the
 * current user as sender. sendChatMessage then serializes that bean with fastjson and sends it
 * through ImManager. Once the send reports a message, the optional callback runs and, for
 * list-visible messages, an ImMessageBean is posted to EventBus.
 */
package com.dorlenia.xilove.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.ChargeSuccessBean;
import com.dorlenia.xilove.entity.ChatInfoBean;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.rong.RongCallManager;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class ChatNotifier {

    /**
     * Converts the whole payload to ChargeSuccessBean by field name and broadcasts it on the
     * default EventBus to subscribers of that type.
     */
    private static void postChargeSuccess(JSONObject json) {
        ChargeSuccessBean bean = json.toJavaObject(ChargeSuccessBean.class);
        EventBus.getDefault().post(bean);
    }

    /**
     * A null json returns at once; param is handed on only in the "call" branch.
     */
    public static void dispatch(JSONObject json, String param) {
        if (json == null) {
            return;
        }
        String method = json.getString("method");
        // Unlisted method values fall through and are ignored. A missing "method" is ignored as
        // well.
        if (method == null) {
            return;
        }
        switch (method) {
            case "charge":
                postChargeSuccess(json);
                break;
            case "call":
                // 视频 语音邀请
                handleCall(json, param);
                break;
            case "sysnotice":
                handleSysNotice();
                break;
            case "livehandle":
                break;
        }
    }

    private static void handleSysNotice() {

    }

    /**
     * Sends action 54 with show_list false, so sendChatMessage posts no list event for it and only
     * the IM message goes out.
     */
    public static void sendAgreeNotice(String sourceChatId, int type, String conversation) {
        sendChatMessage(sourceChatId, type, 54, false, "同意", null, conversation, null);
    }

    /**
     * Action 53 with show_list true, so once sent the notice is also posted as a list message.
     */
    public static void sendRejectNotice(String sourceChatId, int type, String conversation) {
        sendChatMessage(sourceChatId, type, 53, true, "已拒绝", null, conversation, null);
    }

    private static void handleCall(JSONObject json, String param) {
        if (json == null) {
            return;
        }
        // Maps the JSON fields onto ChatInfoBean by name, the same type that buildChatInfo
        // produces for outgoing messages.
        ChatInfoBean bean = json.toJavaObject(ChatInfoBean.class);
        RongCallManager.getInstance().onCallInvite(bean);
    }

    /**
     * method is fixed to "call", the key that dispatch routes to handleCall; the sender is the
     * logged-in user from UserSession and the receiver is sourceChatId.
     */
    private static ChatInfoBean buildChatInfo(String sourceChatId, int type, int action, boolean showList, String content, String desc, String conversation) {
        String selfUid = UserSession.getInstance().getUserId(); // 自己

        ChatInfoBean beanEntity = new ChatInfoBean();
        beanEntity.setMethod("call");
        beanEntity.setType(type); // 1为视频，2为语音
        beanEntity.setAction(action);
        beanEntity.setSendUid(selfUid);// 发送人
        beanEntity.setRecUid(sourceChatId); // 接收人
        beanEntity.setShow_list(showList); // 是否显示在聊天列表 true  false 不显示在聊天列表
        beanEntity.setContent(content);
        beanEntity.setConversaId(conversation);
        beanEntity.setDesc(desc);
        return beanEntity;
    }

    public static void sendInviteNotice(String sourceChatId, int type, String conversation) {
        // Type 1 picks the video text and any other value picks the voice text; the same string is
        // used as both content and desc, while the other senders pass a null desc.
        String content = type == 1 ? "邀请您进行视频" : "邀请您进行语音";
        sendChatMessage(sourceChatId, type, 50, true, content, content, conversation, null);
    }

    public static void sendInvite(final String sourceChatId, int type, String nickname, String conversation, final VarargsCallback cb) {
        // The label is the resource string, two spaces, then nickname; this is the only sender
        // here that passes a callback, which runs once the IM send reports a message.
        String content = StringUtils.concat(StringResUtils.getString(R.string.no_phone_today), "  ", nickname);
        sendChatMessage(sourceChatId, type, 51, true, content, null, conversation, cb);
    }

    public static void sendCancelNotice(String sourceChatId, int type, String conversation) {
        sendChatMessage(sourceChatId, type, 52, true, "已取消", null, conversation, null);
    }

    /**
     * Nothing happens unless IM is logged in: ImManager.sendCustomMessage only shows a toast
     * otherwise, so neither cb nor the EventBus post runs.
     */
    private static void sendChatMessage(String sourceChatId, int type, int action, boolean showList, String content, String desc, String conversation, VarargsCallback cb) {
        ChatInfoBean beanEntity = buildChatInfo(sourceChatId, type, action, showList, content, desc, conversation);
        ImManager.getInstance().sendCustomMessage(sourceChatId, JSON.toJSONString(beanEntity), showList, new ValueConsumer<V2TIMMessage>() {
            @Override
            public void accept(V2TIMMessage msg) {
                // A null message skips both cb and the event.
                if (msg == null) {
                    return;
                }
                if (cb != null) {
                    cb.dispatch();
                }
                if (showList) {
                    // Wraps the sent message under the receiver's user ID and attaches the bean
                    // that was sent, so subscribers get the call fields without parsing JSON.
                    ImMessageBean imMessageBean = new ImMessageBean(msg.getUserID(), msg, 6, true);
                    imMessageBean.setmChatInfoBean(beanEntity);
                    EventBus.getDefault().post(imMessageBean);
                }
            }
        });
    }
}
