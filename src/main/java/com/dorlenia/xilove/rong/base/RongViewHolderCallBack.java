/*
 * Listener that receives an action name and an extra value as varargs.
 */
package com.dorlenia.xilove.rong.base;

public interface RongViewHolderCallBack {
    void callBack(Object... args);
}
