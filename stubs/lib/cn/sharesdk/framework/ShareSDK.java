package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's {@code ShareSDK}: hands out the Platform of a platform name.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
