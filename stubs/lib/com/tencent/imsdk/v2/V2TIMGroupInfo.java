package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMGroupInfo: a group's id, name, type and face. */
public class V2TIMGroupInfo {
    String groupID;
    String groupName;
    String groupType;
    String faceUrl;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
