/*
 * Reports a network state change; type holds one of the three state constants.
 */
package com.dorlenia.xilove.event;

public class NetChangeEvent {
    public static final int ENABLE_STATE = 1;
    public static final int UNENABLE_STATE = 2;
    public static final int ENABLE_ERROR_STATE = 3;
    public int type;
}
