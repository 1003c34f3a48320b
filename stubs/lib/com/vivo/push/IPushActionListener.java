package com.vivo.push;

/**
 * Stand-in for vivo push's {@code IPushActionListener}: the state a push action ends in, 0 meaning success.
 */
public interface IPushActionListener {

    void onStateChanged(int state);
}
