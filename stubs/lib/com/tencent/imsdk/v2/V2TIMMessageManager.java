package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for Tencent IM SDK v2's V2TIMMessageManager: creates messages and sends, fetches, reads and revokes them through the relay. */
public class V2TIMMessageManager {

    V2TIMMessageManager() {
    }

    private static V2TIMManager manager() {
        return V2TIMManager.getInstance();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        manager().mMsgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        manager().mMsgListeners.remove(listener);
    }

    private static V2TIMMessage create(int elemType) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.msgID = UUID.randomUUID().toString();
        msg.sender = manager().mUserID;
        msg.elemType = elemType;
        return msg;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        msg.textElem = new V2TIMTextElem();
        msg.textElem.text = text;
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        msg.customElem = new V2TIMCustomElem();
        msg.customElem.data = data;
        return msg;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        msg.imageElem = new V2TIMImageElem();
        msg.imageElem.path = imagePath;
        return msg;
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        msg.soundElem = new V2TIMSoundElem();
        msg.soundElem.path = soundPath;
        msg.soundElem.duration = duration;
        msg.soundElem.uuid = UUID.randomUUID().toString();
        return msg;
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION);
        msg.locationElem = new V2TIMLocationElem();
        msg.locationElem.desc = desc;
        msg.locationElem.longitude = longitude;
        msg.locationElem.latitude = latitude;
        return msg;
    }

    /**
     * Sends a message to a user or a group: an image or sound file is uploaded first, then the relay keeps the
     * message for the receivers; the message itself takes the relay's id, time and state.
     */
    public String sendMessage(final V2TIMMessage message, final String receiver, final String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        // Priority and onlineUserOnly are ignored here, so every message goes through the relay's
        // send call and is stored. In the real SDK, an onlineUserOnly message reaches only online
        // receivers and is neither stored nor pushed offline.
        final V2TIMManager manager = manager();
        message.offlinePushInfo = offlinePushInfo;
        message.status = V2TIMMessage.STATUS_SENDING;
        manager.mWorker.execute(() -> {
            try {
                if (message.imageElem != null && message.imageElem.imageList.isEmpty()) {
                    V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
                    image.type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN;
                    image.url = manager.upload(message.imageElem.path);
                    message.imageElem.imageList.add(image);
                }
                if (message.soundElem != null && message.soundElem.url == null) {
                    message.soundElem.url = manager.upload(message.soundElem.path);
                }
                JSONObject json = message.toJson();
                json.put("msgID", message.msgID);
                JSONObject body = new JSONObject();
                body.put("message", json);
                body.put("receiver", receiver);
                body.put("groupID", groupID);
                JSONObject stored = manager.post("send", body).getJSONObject("message");
                String self = manager.mUserID;
                manager.onMain(() -> {
                    message.update(stored, self);
                    // Progress is reported once, at 100, just before success, where the real SDK
                    // reports upload progress as it goes.
                    callback.onProgress(100);
                    callback.onSuccess(message);
                });
            } catch (IOException | RuntimeException e) {
                int code = e instanceof V2TIMManager.RelayException ? ((V2TIMManager.RelayException) e).code : 6010;
                manager.onMain(() -> {
                    message.status = V2TIMMessage.STATUS_SEND_FAIL;
                    callback.onError(code, String.valueOf(e.getMessage()));
                });
            }
        });
        return message.msgID;
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JSONObject body = new JSONObject();
        body.put("ids", messageIDList);
        manager().call("find", body, data -> manager().messages(data.getJSONArray("list")), callback);
    }

    /** A one-to-one chat's messages older than the option's last message, newest first. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // The option's getType is never sent, so only older messages come back whatever type the
        // caller set, while the real SDK can also fetch newer or local messages.
        JSONObject body = new JSONObject();
        body.put("userID", option.userID);
        body.put("count", option.count);
        body.put("lastMsgID", option.lastMsg == null ? null : option.lastMsg.msgID);
        manager().call("history", body, data -> manager().messages(data.getJSONArray("list")), callback);
    }

    /** A group's messages older than lastMsg, newest first. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JSONObject body = new JSONObject();
        body.put("groupID", groupID);
        body.put("count", count);
        body.put("lastMsgID", lastMsg == null ? null : lastMsg.msgID);
        manager().call("history", body, data -> manager().messages(data.getJSONArray("list")), callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("all", true);
        manager().call("read", body, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("conversationID", conversationID);
        manager().call("read", body, callback);
    }

    /** Removes messages from this user's conversations. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        List<String> ids = new ArrayList<>();
        for (V2TIMMessage m : messages) {
            ids.add(m.msgID);
        }
        JSONObject body = new JSONObject();
        body.put("ids", ids);
        manager().call("deleteMessages", body, callback);
    }

    /** Revokes one's own sent message; the other side hears it through onRecvMessageRevoked. */
    public void revokeMessage(final V2TIMMessage msg, final V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("msgID", msg.msgID);
        manager().call("revoke", body, data -> {
            msg.status = 6;
            callback.onSuccess();
        }, callback::onError);
    }
}
