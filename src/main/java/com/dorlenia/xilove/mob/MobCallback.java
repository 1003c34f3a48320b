/*
 * Login result callback: success data, error message, cancel, and finish.
 */
package com.dorlenia.xilove.mob;

public interface MobCallback {

    void onFinish();

    void onSuccess(Object object);

    void onError(String msg);

    void onCancel();

}
