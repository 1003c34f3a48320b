/*
 * RCRTCOtherRoom stores this listener but never calls it, and its remote-user map is never filled,
 * so none of these events fire.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.List;

/** Stand-in for RongCloud RTC's IRCRTCOtherRoomEventsListener: what happens in another room joined for a PK. */
public abstract class IRCRTCOtherRoomEventsListener {
    public void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
    }

    public void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
    }

    public void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser) {
    }

    public void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser) {
    }

    public void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser) {
    }

    public void onLeaveRoom(RCRTCOtherRoom room, int reason) {
    }

    public void onKickedByServer(RCRTCOtherRoom room) {
    }
}
