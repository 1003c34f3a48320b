package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMGroupMemberFullInfo: a group member as the member list gives it. */
public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
}
