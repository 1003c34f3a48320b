package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMCreateGroupMemberInfo: a member named when a group is created. */
public class V2TIMCreateGroupMemberInfo {
    String userID;

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
