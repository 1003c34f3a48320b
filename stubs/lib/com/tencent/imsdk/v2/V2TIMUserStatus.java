package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMUserStatus: a user's online state. */
public class V2TIMUserStatus {
    String userID;
    int statusType;

    public String getUserID() {
        return userID;
    }

    public int getStatusType() {
        return statusType;
    }
}
