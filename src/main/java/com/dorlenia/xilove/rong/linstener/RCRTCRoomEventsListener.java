/*
 * Logs RongCloud RTC events for the joined room under the tag "RongHelper". Every callback goes
 * through showToast, which writes a log line rather than showing anything on screen. The mute,
 * join, leave and offline messages include the remote user's id, and the invite and role-switch
 * callbacks run the base class handler first.
 */
package com.dorlenia.xilove.rong.linstener;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;

import com.dorlenia.xilove.utils.LogUtils;

import java.util.List;

public class RCRTCRoomEventsListener extends IRCRTCRoomEventsListener {


    /**
     * Despite its name, this only calls LogUtils.i, so none of these callbacks has a UI effect.
     */
    public void showToast(String msg){
        LogUtils.i("RongHelper",msg);
    }


    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
        showToast("onRemoteUserPublishResource");

    }

    @Override
    public void onRequestJoinOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
        // The base handler runs before logging, so any default behaviour of the library is kept.
        super.onRequestJoinOtherRoom(inviterRoomId, inviterUserId, extra);
        showToast("onRequestJoinOtherRoom");
    }

    @Override
    public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, String inviteeRoomId, String inviteeUserId, boolean agree, String extra) {
        super.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId, agree, extra);
        showToast("onResponseJoinOtherRoom");
    }

    @Override
    public void onSwitchRole(String userId, RCRTCLiveRole role) {
        super.onSwitchRole(userId, role);
        showToast("onSwitchRole");
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
       // A true mute picks "关闭" (off) and false picks "打开" (on). For example, user "42" muting
       // logs "用户 42 关闭麦克风". The id is read from remoteUser, so this callback expects it to be
       // non-null.
       showToast("用户 " + remoteUser.getUserId() + " " + (mute ? "关闭" : "打开") + "麦克风");
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        showToast("用户 " + remoteUser.getUserId() + " " + (mute ? "关闭" : "打开") + "摄像头");
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
        showToast("onRemoteUserUnpublishResource");
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser remoteUser) {
        // Follows the same pattern as the mute messages: the user id sits between "用户 " and the
        // event text.
        showToast("用户 " + remoteUser.getUserId() + " 加入房间");
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser remoteUser) {
        showToast("用户 " + remoteUser.getUserId() + " 离开房间");
    }

    @Override
    public void onUserOffline(RCRTCRemoteUser remoteUser) {
        showToast("用户 " +  remoteUser.getUserId() + " 离线退出");
    }

    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
        showToast("onPublishLiveStreams");

    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
        showToast("onUnpublishLiveStreams");
    }


}
