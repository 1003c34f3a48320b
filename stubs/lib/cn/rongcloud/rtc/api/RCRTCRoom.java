package cn.rongcloud.rtc.api;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for RongCloud RTC's RCRTCRoom: the joined room with the local user. No peer exists here: remote users
 * are in it only when a test tells the room through addRemoteUser/removeRemoteUser.
 */
public class RCRTCRoom {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mRoomId;
    private final RCRTCLocalUser mLocalUser;
    private final Map<String, RCRTCRemoteUser> mRemoteUsers = new LinkedHashMap<>();
    private IRCRTCRoomEventsListener mListener;

    protected RCRTCRoom(String roomId, RCRTCLocalUser localUser) {
        mRoomId = roomId;
        mLocalUser = localUser;
    }

    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        mListener = listener;
    }

    public void unregisterRoomListener() {
        mListener = null;
    }

    public RCRTCLocalUser getLocalUser() {
        return mLocalUser;
    }

    public RCRTCRemoteUser getRemoteUser(String userId) {
        return mRemoteUsers.get(userId);
    }

    public List<String> getOtherRoomIds() {
        return RCRTCEngine.getInstance().getOtherRoomIds();
    }

    /** The room's CDN stream; none is published here. */
    public RCRTCCDNInputStream getCDNStream() {
        return null;
    }

    /**
     * The stand-in's hook for tests (no peer exists here): a remote user joins and publishes an audio and a video
     * stream; the room listener hears onUserJoined and onRemoteUserPublishResource on the main thread.
     */
    public RCRTCRemoteUser addRemoteUser(String userId) {
        final RCRTCRemoteUser user = new RCRTCRemoteUser(userId);
        user.mStreams.add(new RCRTCInputStream(userId, RCRTCMediaType.AUDIO, "RongCloudRTC"));
        user.mStreams.add(new RCRTCVideoInputStream(userId, "RongCloudRTC"));
        mRemoteUsers.put(userId, user);
        mMain.post(() -> {
            if (mListener != null) {
                mListener.onUserJoined(user);
                mListener.onRemoteUserPublishResource(user, new ArrayList<>(user.mStreams));
            }
        });
        return user;
    }

    /** The stand-in's hook for tests: a remote user leaves; the room listener hears onUserLeft. */
    public void removeRemoteUser(String userId) {
        final RCRTCRemoteUser user = mRemoteUsers.remove(userId);
        if (user != null) {
            mMain.post(() -> {
                if (mListener != null) {
                    mListener.onUserLeft(user);
                }
            });
        }
    }
}
