/*
 * Callback that takes any number of untyped arguments through one dispatch method.
 */
package com.dorlenia.xilove.callback;

public interface VarargsCallback {
    void dispatch(Object... args);
}
