/*
 * Extends UserEntity with the state of one conversation row. A row carries the peer's user fields
 * plus the conversation id, last message, unread count and ordering data, as a plain mutable
 * holder.
 */
package com.dorlenia.xilove.entity;

/**
 * A conversation row: the peer user, the last message and the unread count; pin keeps it on top.
 */
public class ImUserBean extends UserEntity {

    private String conversationId;
    private int type;
    private String lastMessage;
    /**
     * Both a display string and a numeric stamp are kept; nothing here keeps them in step.
     */
    private String lastTime;
    private long lastTimeStamp;
    /**
     * Plain int with no bounds check here.
     */
    private int unReadCount;
    /**
     * Sort key stored as given; this class does no sorting itself.
     */
    private long orderKey;
    private boolean pin;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(long orderKey) {
        this.orderKey = orderKey;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }
}
