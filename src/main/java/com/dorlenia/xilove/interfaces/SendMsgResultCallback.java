/*
 * Reports that sending a message finished, with a boolean show flag.
 */
package com.dorlenia.xilove.interfaces;

public interface SendMsgResultCallback {

    void onSendFinish(boolean show);

}
