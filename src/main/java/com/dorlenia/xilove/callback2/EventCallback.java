package com.dorlenia.xilove.callback2;

/**
 * Receives named, typed events and then a single end-of-session notification.
 */
public interface EventCallback {

    /**
     * Called when an event occurs.
     *
     * @param eventName the name of the event
     * @param eventType the type of the event
     */
    void onEvent(String eventName, int eventType);

    /**
     * Called when the session ends.
     */
    void onFinish();
}
