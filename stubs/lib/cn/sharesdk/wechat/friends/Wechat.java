package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's WeChat platform {@code Wechat}: its platform name.
 */
public class Wechat {

    public static final String NAME = "Wechat";
}
