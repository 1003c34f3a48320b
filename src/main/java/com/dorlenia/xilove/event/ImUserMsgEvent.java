/*
 * A plain mutable carrier of one conversation's latest state: the peer's bean and uid, the last
 * message text, two forms of its time, the unread count and the group flag. The sender fills it
 * through setters and receivers read it through getters; nothing is validated or derived inside.
 */
package com.dorlenia.xilove.event;

import com.dorlenia.xilove.entity.ImUserBean;

/**
 * Posted when a conversation gets a new last message.
 */
public class ImUserMsgEvent {

    private ImUserBean imUserBean;
    private String uid;
    private String lastMessage;
    /**
     * lastTime (text) and lastTimeStamp (number) are independent fields that nothing here keeps
     * consistent, so the sender must set both.
     */
    private String lastTime;
    private long lastTimeStamp;
    private int unReadCount;
    private boolean mIsGroupMsg;

    public ImUserBean getImUserBean() {
        return imUserBean;
    }

    public void setImUserBean(ImUserBean imUserBean) {
        this.imUserBean = imUserBean;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * The accessor names keep the field's m prefix, ismIsGroupMsg and setmIsGroupMsg, and callers
     * must use those exact names.
     */
    public boolean ismIsGroupMsg() {
        return mIsGroupMsg;
    }

    public void setmIsGroupMsg(boolean mIsGroupMsg) {
        this.mIsGroupMsg = mIsGroupMsg;
    }
}
