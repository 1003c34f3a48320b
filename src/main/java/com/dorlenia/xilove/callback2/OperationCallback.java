package com.dorlenia.xilove.callback2;

/**
 * Reports whether an operation that takes no input and returns no value succeeded or failed.
 */
public interface OperationCallback {

    /**
     * Called when the operation completes successfully.
     */
    void onSuccess();

    /**
     * Called when the operation fails.
     */
    void onError();
}
