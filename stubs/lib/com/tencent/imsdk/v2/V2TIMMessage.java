package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Base64;

/** Stand-in for Tencent IM SDK v2's V2TIMMessage: one message with its element, carried to the relay as JSON. */
public class V2TIMMessage implements Serializable {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    static final int STATUS_SENDING = 1;
    static final int STATUS_SEND_SUCC = 2;
    static final int STATUS_SEND_FAIL = 3;

    String msgID;
    String sender;
    String receiver;
    String groupID;
    String nickName;
    String faceUrl;
    long timestamp = System.currentTimeMillis() / 1000;
    int status = STATUS_SENDING;
    int elemType;
    boolean self = true;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMLocationElem locationElem;
    V2TIMGroupTipsElem groupTipsElem;
    V2TIMOfflinePushInfo offlinePushInfo;

    public String getMsgID() {
        return msgID;
    }

    /** The other side of a one-to-one chat: the receiver of one's own message, else its sender. */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return self ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMLocationElem getLocationElem() {
        return locationElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return groupTipsElem;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    /** The element and push info as sent to the relay (the relay adds id, sender, names and time). */
    JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("elemType", elemType);
        if (textElem != null) {
            o.put("text", textElem.text);
        }
        if (customElem != null) {
            o.put("data", Base64.getEncoder().encodeToString(customElem.data));
        }
        if (imageElem != null && !imageElem.imageList.isEmpty()) {
            o.put("url", imageElem.imageList.get(0).url);
        }
        if (soundElem != null) {
            o.put("url", soundElem.url);
            o.put("uuid", soundElem.uuid);
            o.put("duration", soundElem.duration);
        }
        if (locationElem != null) {
            o.put("desc", locationElem.desc);
            o.put("longitude", locationElem.longitude);
            o.put("latitude", locationElem.latitude);
        }
        if (offlinePushInfo != null) {
            JSONObject p = new JSONObject();
            p.put("desc", offlinePushInfo.desc);
            p.put("ext", offlinePushInfo.ext == null ? null : Base64.getEncoder().encodeToString(offlinePushInfo.ext));
            p.put("huawei", offlinePushInfo.huaweiCategory);
            p.put("vivo", offlinePushInfo.vivoCategory);
            o.put("push", p);
        }
        return o;
    }

    /** Copies what the relay stored (id, sender, names, time, state) into this message. */
    void update(JSONObject o, String selfID) {
        msgID = o.getString("msgID");
        sender = o.getString("sender");
        receiver = o.getString("receiver");
        groupID = o.getString("groupID");
        nickName = o.getString("nickName");
        faceUrl = o.getString("faceUrl");
        timestamp = o.getLongValue("timestamp");
        status = o.getIntValue("status");
        self = sender != null && sender.equals(selfID);
    }

    /** Reads a message from the relay as the user selfID sees it. */
    static V2TIMMessage fromJson(JSONObject o, String selfID) {
        V2TIMMessage m = new V2TIMMessage();
        m.update(o, selfID);
        m.elemType = o.getIntValue("elemType");
        switch (m.elemType) {
            case V2TIM_ELEM_TYPE_TEXT:
                m.textElem = new V2TIMTextElem();
                m.textElem.text = o.getString("text");
                break;
            case V2TIM_ELEM_TYPE_CUSTOM:
                m.customElem = new V2TIMCustomElem();
                m.customElem.data = Base64.getDecoder().decode(o.getString("data"));
                break;
            // An image read back here gets a single original-size image with only its URL, where
            // the real SDK lists original, thumbnail and large images together with their sizes.
            case V2TIM_ELEM_TYPE_IMAGE:
                m.imageElem = new V2TIMImageElem();
                V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
                image.type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN;
                image.url = o.getString("url");
                m.imageElem.imageList.add(image);
                break;
            case V2TIM_ELEM_TYPE_SOUND:
                m.soundElem = new V2TIMSoundElem();
                m.soundElem.url = o.getString("url");
                m.soundElem.uuid = o.getString("uuid");
                m.soundElem.duration = o.getIntValue("duration");
                break;
            case V2TIM_ELEM_TYPE_LOCATION:
                m.locationElem = new V2TIMLocationElem();
                m.locationElem.desc = o.getString("desc");
                m.locationElem.longitude = o.getDoubleValue("longitude");
                m.locationElem.latitude = o.getDoubleValue("latitude");
                break;
            // Group tips carry only the tips type and the members' user IDs here, while the real
            // SDK also fills in member names and avatars and the changed group and member info.
            case V2TIM_ELEM_TYPE_GROUP_TIPS:
                m.groupTipsElem = new V2TIMGroupTipsElem();
                m.groupTipsElem.type = o.getIntValue("tipsType");
                JSONArray members = o.getJSONArray("tipsMembers");
                for (int i = 0; members != null && i < members.size(); i++) {
                    V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo();
                    member.userID = members.getString(i);
                    m.groupTipsElem.memberList.add(member);
                }
                break;
            default:
                break;
        }
        JSONObject p = o.getJSONObject("push");
        if (p != null) {
            m.offlinePushInfo = new V2TIMOfflinePushInfo();
            m.offlinePushInfo.desc = p.getString("desc");
            m.offlinePushInfo.ext = p.getString("ext") == null ? null : Base64.getDecoder().decode(p.getString("ext"));
            m.offlinePushInfo.huaweiCategory = p.getString("huawei");
            m.offlinePushInfo.vivoCategory = p.getString("vivo");
        }
        return m;
    }
}
