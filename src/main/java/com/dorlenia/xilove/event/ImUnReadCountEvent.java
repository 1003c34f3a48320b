package com.dorlenia.xilove.event;

/**
 * Posted when the total of unread IM messages changes.
 */
public class ImUnReadCountEvent {

    /**
     * The new total as text; it is not parsed or checked here.
     */
    private String unReadCount;

    public ImUnReadCountEvent(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getUnReadCount() {
        return unReadCount;
    }
}
