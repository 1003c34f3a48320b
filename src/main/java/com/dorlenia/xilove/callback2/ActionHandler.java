package com.dorlenia.xilove.callback2;

/**
 * Only perform is required, and onCancel does nothing unless it is overridden.
 */
public abstract class ActionHandler {

    /**
     * Performs the action.
     */
    public abstract void perform();

    /**
     * Called when the action is cancelled or cannot be performed.
     */
    public void onCancel() {
        // Default: no-op
    }
}
