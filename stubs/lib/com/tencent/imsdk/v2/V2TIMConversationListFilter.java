package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMConversationListFilter: which conversation type to list. */
public class V2TIMConversationListFilter {
    int conversationType;

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }
}
