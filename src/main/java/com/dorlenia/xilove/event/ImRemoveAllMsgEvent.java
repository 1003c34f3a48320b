package com.dorlenia.xilove.event;

/**
 * Asks the open chat with toUid to clear its messages.
 */
public class ImRemoveAllMsgEvent {

    /**
     * Uid of the chat partner whose conversation is to be cleared.
     */
    private String toUid;

    public ImRemoveAllMsgEvent(String toUid) {
        this.toUid = toUid;
    }

    public String getToUid() {
        return toUid;
    }
}
