package com.dorlenia.xilove.callback2;

/**
 * Signals that a task has finished, without passing any result value.
 */
public interface CompletionCallback {

    /**
     * Called when the task completes.
     */
    void onComplete();
}
