package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's WeChat Moments platform {@code WechatMoments}: its platform name.
 */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
