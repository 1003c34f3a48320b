/*
 * Routes incoming custom IM payloads by their method field, and sends call-signalling messages for
 * voice and video calls. onNewMessage turns a charge payload into a ChargeSuccessBean posted on
 * the EventBus, and a call payload into a ChatInfoBean handed to RongCallManager. The chatInv,
 * chatHandUp, chatCancel, chatRefuse and chatReceive helpers each go through chatCall with one
 * ACTION code. chatCall fills a ChatInfoBean through getChatInfo, serializes it to JSON with
 * fastjson and sends it through ImMessageUtil. When show_list is true and the send returns a
 * message, an ImMessageBean is posted on the EventBus.
 */
package com.dorlenia.xilove.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback.CallBack;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.ChargeSuccessBean;
import com.dorlenia.xilove.entity.ChatInfoBean;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.rong.RongCallManager;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.utils.WordUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天IM
 */
public class ChatLiveImUtil {
    /**
     * Call action codes carried in ChatInfoBean.action; each call message built by chatCall holds
     * exactly one of them.
     */
    public static final byte ACTION_INV = 50;
    public static final byte ACTION_HANDUP = 51;
    public static final byte ACTION_CANCEL = 52;
    public static final byte ACTION_REFUSE = 53;
    public static final byte ACTION_RECEIVE = 54;
    /**
     * Values of the method field, matched exactly by onNewMessage; IM_CHAT_CALL is also stamped on
     * every outgoing call message by getChatInfo.
     */
    public static final String IM_CHARGE = "charge";//充值
    public static final String IM_CHAT_CALL = "call";//音视频
    private static final String IM_SYS_NOTICE = "sysnotice";//通知
    public static final String IM_CHAT_HANDLE = "livehandle";//连麦处理

    /**
     * Key under which onNewMessage reads the payload's method name.
     */
    public static final String METHOD = "method";
    public static final String IM_GIFT = "sendUserGift";//夫妻间送礼物
    public static final String IM_GIFT_1V1 = "sendOvoGift";//1v1送礼物
    public static final String IM_LOVER = "inviteLoverVerify";//夫妻邀请
    public static final String IM_SYSTEM_TIPS = "systemTips";//系统提醒


    /**
     * Dispatches in two steps: the method string is first mapped to a number, then the number
     * picks the handler. The op argument only reaches onChatCall. Methods other than sysnotice,
     * charge and call, including livehandle (mapped to 3), end at default and are ignored.
     */
    public static void onNewMessage(JSONObject msgObj, String op) {
        if (msgObj == null) {
            return;
        }
        String method = msgObj.getString(METHOD);
        int methodType = -1;
        switch (method) {
            case IM_CHARGE:
                methodType = 1;
                break;
            case IM_CHAT_CALL:
                methodType = 2;
                break;
            case IM_SYS_NOTICE:
                methodType = 0;
                break;
            case IM_CHAT_HANDLE:
                methodType = 3;
                break;
        }
        switch (methodType) {
            case 0:
                onSystemNotice();
                break;
            case 1:
                onChargeMsg(msgObj);
                break;
            case 2:
                onChatCall(msgObj, op);
                break;
            default:
                break;
        }
    }

    private static void onSystemNotice() {


    }

    private static void onChargeMsg(JSONObject msgObj) {
        // fastjson maps the payload's keys onto ChargeSuccessBean, and every subscriber to that
        // type on the default EventBus receives it.
        ChargeSuccessBean chargeSuccessBean = msgObj.toJavaObject(ChargeSuccessBean.class);
        EventBus.getDefault().post(chargeSuccessBean);
    }

    private static void onChatCall(JSONObject msgObj, String op) {
        if (msgObj == null) {
            return;
        }
        // The JSON read back here has the shape chatCall produces from a ChatInfoBean, so sender
        // and receiver share the same field names.
        ChatInfoBean chatInfoBean = msgObj.toJavaObject(ChatInfoBean.class);
        RongCallManager.getInstance().onCallInvite(chatInfoBean);
    }

    /**
     * The sender is always the logged-in user from UserSession and the receiver is toUid, so the
     * peer sees sendUid as the caller. method is fixed to IM_CHAT_CALL, which is what makes
     * onNewMessage on the other side route it to onChatCall.
     */
    private static ChatInfoBean getChatInfo(String toUid, int type, int action, boolean isShow, String content, String desc, String conversaId) {
        String mineUid = UserSession.getInstance().getUserId();
        ChatInfoBean chatInfoBean = new ChatInfoBean();
        chatInfoBean.setMethod(IM_CHAT_CALL);
        chatInfoBean.setType(type);
        chatInfoBean.setAction(action);
        chatInfoBean.setSendUid(mineUid);
        chatInfoBean.setRecUid(toUid);
        chatInfoBean.setShow_list(isShow);
        chatInfoBean.setContent(content);
        chatInfoBean.setConversaId(conversaId);
        chatInfoBean.setDesc(desc);
        return chatInfoBean;
    }

    /**
     * 邀请
     *
     * @param toUid
     * @param type
     */
    public static void chatInv(String toUid, int type, String conversaId) {
        // type 1 gives the video text and any other value the voice text, e.g. type 0 gives voice.
        // content and desc get the same string, and no callback is passed.
        chatCall(toUid, type, ACTION_INV, true,
                type == 1 ? "邀请您进行视频" : "邀请您进行语音",
                type == 1 ? "邀请您进行视频" : "邀请您进行语音", conversaId, null);
    }

    /**
     * 挂断
     *
     * @param toUid
     * @param type
     */
    public static void chatHandUp(String toUid, int type, String time, String conversaId, CallBack callBack) {
        // Content is the localized duration label, two spaces, then the time string as given, and
        // desc is null. This is the only helper that passes a callback, and that callback runs
        // once the send returns a message.
        chatCall(toUid, type, ACTION_HANDUP, true, StringUtils.concat(WordUtil.getString(R.string.chat_duration), "  ", time), null, conversaId, callBack);
    }

    /**
     * 取消
     *
     * @param toUid
     * @param type
     */
    public static void chatCancel(String toUid, int type, String conversaId) {
        chatCall(toUid, type, ACTION_CANCEL, true, "已取消", null, conversaId, null);
    }

    /**
     * 拒绝
     *
     * @param toUid
     * @param type
     */
    public static void chatRefuse(String toUid, int type, String conversaId) {
        chatCall(toUid, type, ACTION_REFUSE, true, "已拒绝", null, conversaId, null);
    }

    /**
     * 接收，不显示在消息列表中
     *
     * @param toUid
     * @param type
     */
    public static void chatReceive(String toUid, int type, String conversaId) {
        // show_list false keeps the acceptance out of the local message list: no ImMessageBean is
        // posted for it, and the flag is also passed to sendCustomMessage.
        chatCall(toUid, type, ACTION_RECEIVE, false, "同意", null, conversaId, null);
    }


    private static void chatCall(String toUid, int chatType, int action, boolean show_list, String context, String desc, String conversaId, CallBack callBack) {
        ChatInfoBean chatInfoBean = getChatInfo(toUid, chatType, action, show_list, context, desc, conversaId);
        // If IM is not logged in, sendCustomMessage shows a toast and returns, so this callback
        // never fires and callBack is never run.
        ImMessageUtil.getInstance().sendCustomMessage(toUid, JSON.toJSONString(chatInfoBean), show_list, new CommonCallback<V2TIMMessage>() {
            @Override
            public void callback(V2TIMMessage msg) {
                // A null message ends the handling, so neither callBack nor the list update runs.
                if (msg == null) {
                    return;
                }
                if (callBack != null) {
                    callBack.onResult();
                }
                if (show_list) {
                    // The ChatInfoBean that was sent is attached, so the posted bean carries the
                    // call details without parsing the message again.
                    ImMessageBean imMessageBean = new ImMessageBean(msg.getUserID(), msg, 6, true);
                    imMessageBean.setmChatInfoBean(chatInfoBean);
                    EventBus.getDefault().post(imMessageBean);
                }
            }
        });

    }

    private ChatLiveImUtil() {

    }

    private static ChatLiveImUtil sInstance;

    /**
     * Creates the single instance on first call under a class lock; the second null check stops
     * two threads that both passed the first check from each creating one.
     */
    public static ChatLiveImUtil getInstance() {
        if (sInstance == null) {
            synchronized (ChatLiveImUtil.class) {
                if (sInstance == null) {
                    sInstance = new ChatLiveImUtil();
                }
            }
        }
        return sInstance;
    }
}
