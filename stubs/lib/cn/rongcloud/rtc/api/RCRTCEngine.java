/*
 * The context is ignored, and so are the stored config and speaker flag. Both registered listeners
 * are kept but never called, so no kick, audio, video or status event ever arrives.
 */
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCRoomImpl;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for RongCloud RTC's RCRTCEngine. There is no RTC service here: joining needs the IM connection
 * (RongIMClient) like the real one, then gives a room that holds the local user; leaving succeeds. Answers come
 * on the main thread.
 */
public class RCRTCEngine {
    private static final RCRTCEngine sInstance = new RCRTCEngine();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, RCRTCOtherRoom> mOtherRooms = new LinkedHashMap<>();
    private RCRTCConfig mConfig;
    private RCRTCCameraOutputStream mVideoStream;
    private RCRTCMicOutputStream mAudioStream;
    private RCRTCRoom mRoom;
    private IRCRTCEngineEventListener mEventListener;
    private IRCRTCStatusReportListener mStatusReportListener;
    private boolean mSpeaker = true;

    public static RCRTCEngine getInstance() {
        return sInstance;
    }

    /**
     * The user id is read once here, so both default streams keep whatever id the IM client held
     * at init, which may be null.
     */
    public void init(Context context, RCRTCConfig config) {
        mConfig = config;
        String userId = RongIMClient.getInstance().getCurrentUserId();
        mVideoStream = new RCRTCCameraOutputStream(userId);
        mAudioStream = new RCRTCMicOutputStream(userId);
    }

    public void unInit() {
        mConfig = null;
        mVideoStream = null;
        mAudioStream = null;
        mRoom = null;
        mOtherRooms.clear();
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return mVideoStream;
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return mAudioStream;
    }

    public void enableSpeaker(boolean enable) {
        mSpeaker = enable;
    }

    public void registerEventListener(IRCRTCEngineEventListener listener) {
        mEventListener = listener;
    }

    public void unregisterEventListener() {
        mEventListener = null;
    }

    public void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        mStatusReportListener = listener;
    }

    public void unregisterStatusReportListener() {
        mStatusReportListener = null;
    }

    public RCRTCRoom getRoom() {
        return mRoom;
    }

    List<String> getOtherRoomIds() {
        return new ArrayList<>(mOtherRooms.keySet());
    }

    /** Joins a room: it fails without the IM connection, or while already in a room (ILLEGALSTATE). */
    public void joinRoom(final String roomId, final RCRTCRoomConfig config, final IRCRTCResultDataCallback<RCRTCRoom> callback) {
        mMain.post(() -> {
            String userId = RongIMClient.getInstance().getCurrentUserId();
            if (RongIMClient.getInstance().getCurrentConnectionStatus()
                    != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED || userId == null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeSignalServerNotConnect);
            } else if (mRoom != null) {
                callback.onFailed(RTCErrorCode.ILLEGALSTATE);
            } else {
                mRoom = new RCRoomImpl(roomId, new RCRTCLocalUser(userId, roomId, config.mLiveRole));
                callback.onSuccess(mRoom);
            }
        });
    }

    /** Joins another room for a PK; it needs a joined room. */
    public void joinOtherRoom(final String roomId, final IRCRTCResultDataCallback<RCRTCOtherRoom> callback) {
        mMain.post(() -> {
            if (mRoom == null) {
                callback.onFailed(RTCErrorCode.ILLEGALSTATE);
                return;
            }
            RCRTCOtherRoom room = new RCRTCOtherRoom(roomId);
            mOtherRooms.put(roomId, room);
            callback.onSuccess(room);
        });
    }

    /**
     * Leaving clears the room and every other room at once and always reports success, even when
     * no room was joined.
     */
    public void leaveRoom(final IRCRTCResultCallback callback) {
        mRoom = null;
        mOtherRooms.clear();
        if (callback != null) {
            mMain.post(callback::onSuccess);
        }
    }

    /**
     * notifyFinished is ignored, and an unknown roomId still succeeds.
     */
    public void leaveOtherRoom(String roomId, boolean notifyFinished, final IRCRTCResultCallback callback) {
        mOtherRooms.remove(roomId);
        if (callback != null) {
            mMain.post(callback::onSuccess);
        }
    }
}
