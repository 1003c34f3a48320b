package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;

/** Stand-in for RongCloud RTC's RCRoomImpl: the room the engine creates. */
public class RCRoomImpl extends RCRTCRoom {
    public RCRoomImpl(String roomId, RCRTCLocalUser localUser) {
        super(roomId, localUser);
    }
}
