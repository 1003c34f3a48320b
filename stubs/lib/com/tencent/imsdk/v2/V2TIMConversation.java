/*
 * Each conversation is filled only by fromJson from the relay's JSON in this stub, with fewer
 * fields than the SDK's class, which also carries things such as the draft text and group type.
 */
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for Tencent IM SDK v2's V2TIMConversation: one conversation as the relay keeps it for the user. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private String conversationID;
    private int type;
    private String userID;
    private String groupID;
    private String showName;
    private String faceUrl;
    private int unreadCount;
    private boolean pinned;
    private long orderKey;
    private V2TIMMessage lastMessage;

    /** Reads a conversation from the relay's reply. */
    static V2TIMConversation fromJson(JSONObject o, String self) {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = o.getString("conversationID");
        c.type = o.getIntValue("type");
        c.userID = o.getString("userID");
        c.groupID = o.getString("groupID");
        c.showName = o.getString("showName");
        c.faceUrl = o.getString("faceUrl");
        c.unreadCount = o.getIntValue("unreadCount");
        c.pinned = o.getBooleanValue("pinned");
        c.orderKey = o.getLongValue("orderKey");
        JSONObject last = o.getJSONObject("lastMessage");
        c.lastMessage = last == null ? null : V2TIMMessage.fromJson(last, self);
        return c;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getOrderKey() {
        return orderKey;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
