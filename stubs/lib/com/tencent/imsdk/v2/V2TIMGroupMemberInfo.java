package com.tencent.imsdk.v2;

import java.io.Serializable;

/** Stand-in for Tencent IM SDK v2's V2TIMGroupMemberInfo: a group member. */
public class V2TIMGroupMemberInfo implements Serializable {
    String userID;

    public String getUserID() {
        return userID;
    }
}
