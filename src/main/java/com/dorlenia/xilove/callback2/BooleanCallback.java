/*
 * Single-method callback that delivers one boolean result to the implementer.
 */
package com.dorlenia.xilove.callback2;

/**
 * 布尔值回调接口
 */
public interface BooleanCallback {

    void onResult(boolean result);
}
