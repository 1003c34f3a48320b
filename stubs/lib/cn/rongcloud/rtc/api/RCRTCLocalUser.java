/*
 * Every call here succeeds, and the arguments not stored are ignored.
 */
package cn.rongcloud.rtc.api;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RCRTCLiveRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud RTC's RCRTCLocalUser: this user in the joined room. With no RTC service, publishing the
 * default streams, subscribing and switching roles succeed on the main thread and keep their state.
 */
public class RCRTCLocalUser {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mUserId;
    private final String mRoomId;
    private final List<RCRTCInputStream> mSubscribed = new ArrayList<>();
    private RCRTCLiveRole mRole;
    private RCRTCLiveInfo mLiveInfo;

    RCRTCLocalUser(String userId, String roomId, RCRTCLiveRole role) {
        mUserId = userId;
        mRoomId = roomId;
        mRole = role;
    }

    public void publishDefaultLiveStreams(final IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        mLiveInfo = new RCRTCLiveInfo(mRoomId, mUserId);
        mMain.post(() -> callback.onSuccess(mLiveInfo));
    }

    public void subscribeStream(final RCRTCInputStream stream, final IRCRTCResultCallback callback) {
        mSubscribed.add(stream);
        mMain.post(callback::onSuccess);
    }

    public void subscribeStreams(final List<RCRTCInputStream> streams, final IRCRTCResultDataCallback<List<RCRTCInputStream>> callback) {
        mSubscribed.addAll(streams);
        mMain.post(() -> callback.onSuccess(streams));
    }

    public void unsubscribeStreams(List<RCRTCInputStream> streams, final IRCRTCResultCallback callback) {
        mSubscribed.removeAll(streams);
        mMain.post(callback::onSuccess);
    }

    /**
     * The streams argument is ignored, and onKicked is never called.
     */
    public void switchToBroadcaster(List<?> streams, final IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callback) {
        mRole = RCRTCLiveRole.BROADCASTER;
        mLiveInfo = new RCRTCLiveInfo(mRoomId, mUserId);
        mMain.post(() -> callback.onSuccess(mLiveInfo));
    }

    public void switchToAudience(final IRCRTCSwitchRoleCallback callback) {
        mRole = RCRTCLiveRole.AUDIENCE;
        mLiveInfo = null;
        mMain.post(callback::onSuccess);
    }

    /**
     * This and the next two PK calls only post success; no room listener hears the request or the
     * response.
     */
    public void requestJoinOtherRoom(String roomId, String userId, boolean autoMix, String extra, final IRCRTCResultCallback callback) {
        mMain.post(callback::onSuccess);
    }

    public void cancelRequestJoinOtherRoom(String roomId, String userId, String extra, final IRCRTCResultCallback callback) {
        mMain.post(callback::onSuccess);
    }

    public void responseJoinOtherRoom(String roomId, String userId, boolean agree, boolean autoMix, String extra,
                                      final IRCRTCResultCallback callback) {
        mMain.post(callback::onSuccess);
    }
}
