/*
 * Plain success-or-error callback with no result value or error detail.
 */
package com.dorlenia.xilove.interfaces;

public interface CallBack {

    void onSuccess();

    void onError();

}
