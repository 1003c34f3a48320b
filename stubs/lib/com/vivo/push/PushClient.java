package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for vivo push's {@code PushClient}: there is no vivo push service here, so turning push on fails and no
 * registration id is issued.
 */
public class PushClient {

    /** The state of an action the device does not support. */
    private static final int STATE_NOT_SUPPORTED = 101;

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** @return the registration id: none */
    public String getRegId() {
        return null;
    }
}
