package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's {@code Platform}: no sign-in service is reachable here, so fetching the user (which
 * authorises first) ends in the listener's onError.
 */
public class Platform {

    /** The action of showUser, as the listener receives it. */
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount(boolean removeCookie) {
    }

    /** Authorises and fetches the user account; here the authorisation is refused. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available"));
        }
    }
}
