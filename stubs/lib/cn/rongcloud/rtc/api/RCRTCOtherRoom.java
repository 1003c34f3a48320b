package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for RongCloud RTC's RCRTCOtherRoom: another room joined for a PK; no peer exists here, so it has no remote users. */
public class RCRTCOtherRoom {
    private final String mRoomId;
    private final Map<String, RCRTCRemoteUser> mRemoteUsers = new HashMap<>();
    private IRCRTCOtherRoomEventsListener mListener;

    RCRTCOtherRoom(String roomId) {
        mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public RCRTCRemoteUser getRemoteUser(String userId) {
        return mRemoteUsers.get(userId);
    }

    public void registerOtherRoomEventsListener(IRCRTCOtherRoomEventsListener listener) {
        mListener = listener;
    }

    public void unregisterOtherRoomEventsListener() {
        mListener = null;
    }
}
