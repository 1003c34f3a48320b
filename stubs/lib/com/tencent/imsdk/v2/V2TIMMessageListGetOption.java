package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMMessageListGetOption: which page of a chat's history to fetch. */
public class V2TIMMessageListGetOption {
    public static final int V2TIM_GET_CLOUD_OLDER_MSG = 1;

    int count;
    String userID;
    V2TIMMessage lastMsg;
    int getType;

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }
}
