package cn.rongcloud.rtc.api.stream;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;

/** Stand-in for RongCloud RTC's RCRTCLiveInfo: what publishing live streams gives back (room, user, inner CDN switch). */
public class RCRTCLiveInfo {
    private final String mRoomId;
    private final String mUserId;
    private boolean mInnerCdn;

    public RCRTCLiveInfo(String roomId, String userId) {
        mRoomId = roomId;
        mUserId = userId;
    }

    /**
     * Always succeeds in this stub; the SDK's call can fail.
     */
    public void enableInnerCDN(boolean enable, final IRCRTCResultCallback callback) {
        mInnerCdn = enable;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }
}
