package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK v2's V2TIMAdvancedMsgListener: new and revoked messages. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
