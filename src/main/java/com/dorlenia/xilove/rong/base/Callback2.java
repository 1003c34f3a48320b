/*
 * Receives an event as loose arguments, and sendEvent in both base classes passes a key then one
 * data value.
 */
package com.dorlenia.xilove.rong.base;

public interface Callback2 {
    void onEvent(Object... objs);
}
