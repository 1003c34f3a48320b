package io.rong.imlib;

/** Stand-in for RongCloud IM's IRongCoreListener: the connection status of the core client. */
public interface IRongCoreListener {

    /** Hears connection status changes. */
    interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /** Connection status. */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, TOKEN_INCORRECT, SIGN_OUT
        }
    }
}
