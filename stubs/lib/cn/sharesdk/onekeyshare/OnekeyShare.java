package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's {@code OnekeyShare}: the content is accepted; no share service is reachable here, so
 * showing it ends in the callback's onError.
 */
public class OnekeyShare {

    /** The action of a share, as the listener receives it. */
    private static final int ACTION_SHARE = 9;

    private String platform;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
    }

    /**
     * Content is dropped here; the real OnekeyShare sends it with the share.
     */
    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Shares to the chosen platform; here the share is refused. */
    public void show(Context context) {
        if (callback != null) {
            Platform target = ShareSDK.getPlatform(platform);
            callback.onError(target, ACTION_SHARE, new IllegalStateException(platform + " share is not available"));
        }
    }
}
