/*
 * Declares an empty Listener interface and a register method that does nothing.
 */
package com.dorlenia.xilove.pay.support;

public final class PayListeners {

    @SuppressWarnings("unused")
    public static void register(Listener listener) {

    }

    public interface Listener {
    }


}
