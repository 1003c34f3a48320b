/*
 * Logs room events from the RTC SDK. It subclasses the SDK's room events listener, and each
 * override turns its callback into one short text line that logEvent writes at info level under
 * the fixed tag "RongHelper". No state is kept between callbacks, so they can arrive in any order.
 * Stream and resource callbacks log only the method name, while user callbacks name the remote
 * user through getUserId.
 */
package com.dorlenia.xilove.rong.events;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;

import com.dorlenia.xilove.util.AppLogger;

import java.util.List;

public class RoomEventLogger extends IRCRTCRoomEventsListener {

    /**
     * Every message in this class passes through here, so changing the tag or log level here
     * changes it for all callbacks.
     */
    public void logEvent(String msg){
        AppLogger.logInfo("RongHelper",msg);
    }

    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
        String msg = "onPublishLiveStreams";
        logEvent(msg);
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        // The message names the user and picks one of two fixed words from mute: true reports the
        // microphone switched off, false reports it switched on.
        String msg = "用户 "+remoteUser.getUserId()+" "+(mute?"关闭":"打开")+"麦克风";
        logEvent(msg);
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        // Same shape as the audio message, but for the camera.
        String msg = "用户 "+remoteUser.getUserId()+" "+(mute?"关闭":"打开")+"摄像头";
        logEvent(msg);
    }

    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> inputStreams) {
        String msg = "onRemoteUserPublishResource";
        logEvent(msg);
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> inputStreams) {
        String msg = "onRemoteUserUnpublishResource";
        logEvent(msg);
    }

    @Override
    public void onRequestJoinOtherRoom(String requestUserId, String fromRoom, String toRoom) {
        // Only the cross-room and role callbacks run the base implementation before logging; the
        // other overrides do not call super.
        super.onRequestJoinOtherRoom(requestUserId, fromRoom, toRoom);
        String msg = "onRequestJoinOtherRoom";
        logEvent(msg);
    }

    @Override
    public void onResponseJoinOtherRoom(String answerUserId, String fromRoom, String toRoom, String message, boolean agree, String extra) {
        super.onResponseJoinOtherRoom(answerUserId, fromRoom, toRoom, message, agree, extra);
        String msg = "onResponseJoinOtherRoom";
        logEvent(msg);
    }

    @Override
    public void onSwitchRole(String userId, RCRTCLiveRole liveRole) {
        super.onSwitchRole(userId, liveRole);
        String msg = "onSwitchRole";
        logEvent(msg);
    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
        String msg = "onUnpublishLiveStreams";
        logEvent(msg);
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser remoteUser) {
        // The join, leave and offline messages differ only in their closing phrase, so the log can
        // tell a normal leave from an offline drop.
        String msg = "用户 "+remoteUser.getUserId()+" 加入房间";
        logEvent(msg);
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser remoteUser) {
        String msg = "用户 "+remoteUser.getUserId()+" 离开房间";
       logEvent(msg);
    }

    @Override
    public void onUserOffline(RCRTCRemoteUser remoteUser) {
        String msg = "用户 "+remoteUser.getUserId()+" 离线退出";
        logEvent(msg);
    }
}
