/*
 * Receives RongCloud RTC callbacks about another room through the library's
 * IRCRTCOtherRoomEventsListener base. Publish, join and leave events go to showToast, whose body
 * is empty, so none of them has a visible effect. A server kick is handed to the base class, and
 * the other callbacks do nothing.
 */
package com.dorlenia.xilove.rong.linstener;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.List;

public class RCRTCOtherRoomEventsListener extends IRCRTCOtherRoomEventsListener {

    /**
     * Has an empty body, so every call here does nothing. It is public and non-final, so a
     * subclass can override it to surface these events.
     */
    public void showToast(String msg){
    }

    @Override
    public void onRemoteUserPublishResource(final RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
        showToast("onRemoteUserPublishResource");

    }

    @Override
    public void onKickedByServer(RCRTCOtherRoom otherRoom) {
        // Keeps the base class's default kick handling instead of dropping the event as the other
        // callbacks do.
        super.onKickedByServer(otherRoom);
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {

    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {

    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {

    }

    @Override
    public void onLeaveRoom(RCRTCOtherRoom otherRoom,int code) {

    }

    @Override
    public void onUserJoined(RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser) {
        showToast("onUserJoined");
    }

    @Override
    public void onUserLeft(RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser) {
        showToast("onUserLeft");
    }

    @Override
    public void onUserOffline(RCRTCOtherRoom otherRoom, RCRTCRemoteUser remoteUser) {

    }
}
