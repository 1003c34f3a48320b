/*
 * Single no-argument callback invoked through onFront.
 */
package com.dorlenia.xilove.interfaces;

public interface OnFrontCallBack {

    void onFront();

}
