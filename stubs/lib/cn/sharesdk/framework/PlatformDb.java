package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's {@code PlatformDb}: the account data an authorisation stores; no authorisation succeeds
 * here, so it holds only the platform name.
 */
public class PlatformDb {

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String get(String key) {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
