package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent IM SDK v2's V2TIMGroupManager: groups kept by the relay. */
public class V2TIMGroupManager {

    V2TIMGroupManager() {
    }

    private static V2TIMManager manager() {
        return V2TIMManager.getInstance();
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        manager().call("groups", new JSONObject(), data -> {
            List<V2TIMGroupInfo> list = new ArrayList<>();
            for (Object o : data.getJSONArray("list")) {
                JSONObject g = (JSONObject) o;
                V2TIMGroupInfo info = new V2TIMGroupInfo();
                info.groupID = g.getString("groupID");
                info.groupName = g.getString("groupName");
                info.groupType = g.getString("groupType");
                info.faceUrl = g.getString("faceUrl");
                list.add(info);
            }
            return list;
        }, callback);
    }

    /** All members of a group in one page. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        // In this stub, filter and nextSeq are ignored and every member comes back in one page
        // with only the userID set. The SDK's call instead pages by nextSeq, filters members by
        // role and fills in more of each member's details.
        JSONObject body = new JSONObject();
        body.put("groupID", groupID);
        manager().call("groupMembers", body, data -> {
            V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
            for (Object id : data.getJSONArray("list")) {
                V2TIMGroupMemberFullInfo member = new V2TIMGroupMemberFullInfo();
                member.userID = String.valueOf(id);
                result.memberInfoList.add(member);
            }
            return result;
        }, callback);
    }

    /** Creates a group of this user and the members; the callback gets the new group's id. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        JSONObject group = new JSONObject();
        group.put("groupName", info.groupName);
        group.put("groupType", info.groupType);
        group.put("faceUrl", info.faceUrl);
        List<String> members = new ArrayList<>();
        for (V2TIMCreateGroupMemberInfo m : memberList) {
            members.add(m.userID);
        }
        JSONObject body = new JSONObject();
        body.put("group", group);
        body.put("members", members);
        manager().call("createGroup", body, data -> data.getString("groupID"), callback);
    }
}
