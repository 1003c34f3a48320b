package com.tencent.imsdk.v2;

import java.util.HashMap;

/** Stand-in for Tencent IM SDK v2's V2TIMUserFullInfo: a user's id and custom profile fields. */
public class V2TIMUserFullInfo {
    String userID;
    HashMap<String, byte[]> customInfo = new HashMap<>();

    public String getUserID() {
        return userID;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }
}
