package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent IM SDK v2's V2TIMGroupTipsElem: a group event and the members it names. */
public class V2TIMGroupTipsElem extends V2TIMElem {
    public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1;
    public static final int V2TIM_GROUP_TIPS_TYPE_INVITE = 2;
    public static final int V2TIM_GROUP_TIPS_TYPE_QUIT = 3;
    public static final int V2TIM_GROUP_TIPS_TYPE_KICKED = 4;

    int type;
    final List<V2TIMGroupMemberInfo> memberList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public List<V2TIMGroupMemberInfo> getMemberList() {
        return memberList;
    }
}
