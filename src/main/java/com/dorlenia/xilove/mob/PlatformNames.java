/*
 * Maps the app's short platform keys to ShareSDK platform names: "wx" to WeChat chat and "wchat"
 * to WeChat Moments. Any other key looks up null.
 */
package com.dorlenia.xilove.mob;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class PlatformNames {
    public static final Map<String, String> platformNames = new HashMap<>();

    static {
        platformNames.put("wx", Wechat.NAME);
        platformNames.put("wchat", WechatMoments.NAME);
    }
}
