package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for RongCloud IM's RongIMClient: no RongCloud service here. Connecting takes the token the backend
 * stand-in gives ("rong-" and the user id) and answers with that user; the status listener hears each change.
 */
public class RongIMClient {
    private static final String TOKEN_PREFIX = "rong-";
    private static final RongIMClient sInstance = new RongIMClient();
    private static volatile ConnectionStatusListener sStatusListener;
    private volatile ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private volatile String mUserId;

    /** Result of connect. */
    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus code);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onSuccess(String userId);
    }

    /** Hears connection status changes. */
    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /** Connection status. */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("network unavailable"), CONNECTED("connected"), CONNECTING("connecting"),
            UNCONNECTED("unconnected"), TOKEN_INCORRECT("token incorrect"), SIGN_OUT("signed out");

            private final String mMessage;

            ConnectionStatus(String message) {
                mMessage = message;
            }

            public String getMessage() {
                return mMessage;
            }
        }
    }

    /** Local database state after connecting. */
    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    /** Why connecting failed. */
    public enum ConnectionErrorCode {
        RC_CONNECTION_EXIST, RC_CONN_TOKEN_INCORRECT, RC_CLIENT_NOT_INIT
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /** Connects with the backend's token; the callback and the status listener answer on the main thread. */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = sInstance;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (RongCoreClient.sAppKey == null) {
                callback.onError(ConnectionErrorCode.RC_CLIENT_NOT_INIT);
                return;
            }
            if (client.mStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                callback.onError(ConnectionErrorCode.RC_CONNECTION_EXIST);
                return;
            }
            client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            // No RongCloud server checks the token here: "rong-42" connects as user "42", and only
            // a missing prefix or an empty id such as "rong-" fails.
            if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
                client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            client.mUserId = token.substring(TOKEN_PREFIX.length());
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(client.mUserId);
        });
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        ConnectionStatusListener listener = sStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    /** Ends the connection; the status listener hears SIGN_OUT. */
    public void logout() {
        mUserId = null;
        if (mStatus != ConnectionStatusListener.ConnectionStatus.UNCONNECTED) {
            new Handler(Looper.getMainLooper()).post(() -> setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT));
        }
        mStatus = ConnectionStatusListener.ConnectionStatus.SIGN_OUT;
    }
}
