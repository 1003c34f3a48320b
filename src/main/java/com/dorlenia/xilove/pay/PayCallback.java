/*
 * Reports a payment's outcome to the caller: onSuccess or onFailed.
 */
package com.dorlenia.xilove.pay;

public interface PayCallback {
    void onSuccess();

    void onFailed();
}
