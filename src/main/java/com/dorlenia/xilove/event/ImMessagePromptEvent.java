package com.dorlenia.xilove.event;

/**
 * Posted when an IM message arrives: with whom, which message, whether it is one's own or a group message.
 */
public class ImMessagePromptEvent {

    private String toUid;
    private String msgId;
    private boolean isSelf;
    private boolean isGroupMsg;

    /**
     * Carries the chat partner's uid and the message id; isSelf marks one's own message and
     * isGroupMsg a group message.
     */
    public ImMessagePromptEvent(String toUid, String msgId, boolean isSelf, boolean isGroupMsg) {
        this.toUid = toUid;
        this.msgId = msgId;
        this.isSelf = isSelf;
        this.isGroupMsg = isGroupMsg;
    }

    public String getToUid() {
        return toUid;
    }

    public String getMsgId() {
        return msgId;
    }
}
