package com.dorlenia.xilove.entity;

/**
 * The offline-push extra of an IM message: who sent it.
 */
public class OfflineMessageBean {

    /**
     * A public field with no accessors. It is read and written directly and is null until
     * assigned.
     */
    public String sender;
}
