/*
 * Mutable holder of one WebSocket message: its messageType and conversationType strings, the
 * MessageEntity body, the ExtEntity extras, the sending user and a click flag.
 */
package com.dorlenia.xilove.entity;

/**
 * A message of the WebSocket: its type, public or private, the message and its extras.
 */
public class SocketEntity {

    private String messageType;
    private String conversationType;
    /**
     * The setters store the given MessageEntity and ExtEntity objects, and the getters return
     * those same objects, so changes made through a getter's result show in this message.
     */
    private MessageEntity message;
    private ExtEntity ext;
    private String sendUser;
    /**
     * Starts false for every new instance until setClick(true) is called.
     */
    private boolean click;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public ExtEntity getExt() {
        return ext;
    }

    public void setExt(ExtEntity ext) {
        this.ext = ext;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
