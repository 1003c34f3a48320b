/*
 * A one-method callback that passes back any number of untyped results.
 */
package com.dorlenia.xilove.callback;

/**
 * 通用的回调
 */
public interface CallBack {
    void onResult(Object... obj);
}
