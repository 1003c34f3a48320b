/*
 * Wraps the RongCloud RTC engine for one live-streaming screen. initRTC binds the helper to an
 * Activity, creates a main-looper Handler, configures the default camera stream and registers the
 * engine, audio-route and statistics listeners. joinRoom then stores the RCRTCRoom that most other
 * methods need; they return early while it is null. Engine and room results are passed through
 * postUIThread, so the single LiveCallBack and the per-call CallBack run on the main looper, and
 * work is dropped once the activity is finishing. Publishing, role switches, remote and CDN
 * playback and the cross-room invite flow all build on the joined room, and leveRoom takes down
 * the listeners, the camera and both rooms.
 */
package com.dorlenia.xilove.rong;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioRouteListener;
import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.RendererCommon;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.rong.linstener.RCRTCOtherRoomEventsListener;
import com.dorlenia.xilove.rong.linstener.RCRTCRoomEventsListener;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播帮助类
 */
public class LiveRoomHelper {


    /**
     * The single UI-facing listener. It may be null, and every use checks it; log also forwards
     * each message to its onErorLog.
     */
    private LiveCallBack liveCallBack;

    public void setLiveCallBack(LiveCallBack liveCallBack) {
        this.liveCallBack = liveCallBack;
    }

    /**
     * Set by initRTC. It owns the main looper used by the Handler, is the context for every
     * RCRTCVideoView created here, and is what isFinish inspects.
     */
    private Activity activity;
    private Handler handler;
    private RCRTCEngine engine;
    /**
     * Non-null means a room is joined. It is set on joinRoom success or when an existing engine
     * room is reused after ILLEGALSTATE, and cleared only when a leave succeeds.
     */
    private RCRTCRoom mRcrtcRoom;
    /**
     * Set when joinOtherRoom succeeds and cleared after a successful leaveOtherRoom.
     * setPKOtherMute and playRemoteRTCUser read it.
     */
    private RCRTCOtherRoom rcrtcOtherRoom;
    private RCRTCOtherRoomEventsListener otherRoomEventsListener;
    /**
     * Comes from publishDefaultLiveStreams or switchToBroadcaster. enableInnerCDN does nothing
     * until one of them has succeeded.
     */
    private RCRTCLiveInfo mLiveInfo;
    /**
     * Mirrors only the value last passed to enableSpeaker and starts false; the speaker call in
     * initRTC does not update it.
     */
    private boolean speakEnable;
    private boolean isFrontCamera;
    /**
     * Preview mirror flag. switchPushMirror toggles it and setDefaultMirror recomputes it from the
     * camera facing.
     */
    private boolean mTextureMirror = false;
    private BeautyVideoFrameListener videoFrameListener;
    /**
     * Last local video event from the engine listener. onResume reads it to decide whether the
     * camera must be restarted.
     */
    private RCRTCVideoEventCode videoEventCode;
    /**
     * Last joinRoom failure. Only failures assign it, so it survives a later successful join;
     * getJoinErrorCode and isJoin50007 read it.
     */
    private RTCErrorCode joinErrorCode;
    /**
     * Ensures the single-argument postUIThread queues at most one leveRoom after the activity
     * closes; initRTC resets it for a new session.
     */
    private final AtomicBoolean leavePosted = new AtomicBoolean(false);

    /**
     * A null activity counts as finished, so before initRTC every post is dropped.
     */
    private boolean isFinish() {
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True after publishDefaultLiveStreams succeeds and false again after switchToAudience
     * succeeds.
     */
    private boolean isPush;
    /**
     * The role requested in joinRoom. While it is true, the room listener ignores CDN stream
     * announcements; switchToAudience clears it.
     */
    private boolean joinRoleISANC;


    /**
     * Checks isFinish twice: once when posting and again when the runnable runs, because the
     * activity can close during the delay. Unlike the single-argument overload, a finished
     * activity here just drops the work and does not leave the room.
     */
    public void postUIThread(final Runnable runnable, long delay) {
        if (isFinish()) return;
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinish()) return;
                    runnable.run();
                }
            }, delay);
    }

    /**
     * Unlike the delayed overload, this one leaves the room when the activity is already finishing
     * or destroyed. Any callback that reaches it after the screen closes therefore tears the
     * session down once, posted to the main thread, instead of posting UI work.
     */
    private void postUIThread(final Runnable run) {
        if (isFinish()) {
            // compareAndSet lets only the first of several late callbacks queue leveRoom; the
            // others fall through to the return.
            if (handler != null && leavePosted.compareAndSet(false, true)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        leveRoom();
                    }
                });
            }
            return;
        }
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinish()) return;
                    run.run();
                }
            });

    }


    /**
     * Must run before any other method, because engine, handler and videoFrameListener stay null
     * until now, and isMute, setMute, getDefaultVideoView and leveRoom use engine without checking
     * it.
     */
    public void initRTC(Activity activity) {
        this.activity = activity;
        // Cleared so that late callbacks from this new session can again trigger one teardown.
        leavePosted.set(false);
        // Every posted runnable, and so every LiveCallBack and CallBack dispatch, runs on the
        // activity's main thread.
        handler = new Handler(activity.getMainLooper());
        engine = RCRTCEngine.getInstance();
        engine.enableSpeaker(true);
        videoFrameListener = new BeautyVideoFrameListener();
        // Must come after videoFrameListener is created, because initDefaultStream attaches that
        // listener to the default stream.
        initDefaultStream();
        engine.registerEventListener(new IRCRTCEngineEventListener() {
            @Override
            public void onLocalAudioEventNotify(RCRTCAudioEventCode rcrtcAudioEventCode) {
                super.onLocalAudioEventNotify(rcrtcAudioEventCode);
                log("onLocalAudioEventNotify:" + rcrtcAudioEventCode.name());
            }

            @Override
            public void onLocalVideoEventNotify(RCRTCVideoEventCode rcrtcVideoEventCode) {
                super.onLocalVideoEventNotify(rcrtcVideoEventCode);
                log("onLocalVideoEventNotify:" + rcrtcVideoEventCode.name());
                // Remembered so that onResume can reopen the camera after an interruption or an
                // unknown camera error.
                videoEventCode = rcrtcVideoEventCode;
            }

            // Kick notifications are ignored; no state is cleared here.
            @Override
            public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason rcrtcKickedReason) {
            }
        });

        RCRTCAudioRouteManager audioRouteManager = RCRTCAudioRouteManager.getInstance();
        // The audio route manager is a process-wide singleton, so it is initialised only once. The
        // no-argument leveRoom unInits it, which lets the next initRTC initialise it again.
        if (!audioRouteManager.hasInit()) {
            audioRouteManager.init(activity.getApplication());
        }
        audioRouteManager.setOnAudioRouteChangedListener(new IRCRTCAudioRouteListener() {
            @Override
            public void onRouteChanged(RCAudioRouteType rcAudioRouteType) {
                log("onRouteChanged:" + rcAudioRouteType);
            }

            @Override
            public void onRouteSwitchFailed(RCAudioRouteType fromType, RCAudioRouteType toType) {
                log("onRouteSwitchFailed:" + toType);
            }
        });
        // Guarded by registerStatus, so calling initRTC again on the same instance does not
        // register the report listener twice.
        registerStatusReportListener();
    }

    /**
     * Reopens the camera only when the last recorded event was IN_INTERRUPTION or
     * END_CAMERA_ERROR_UNKNOWN. It passes no callback, so the outcome only reaches the log.
     * videoEventCode is not reset, so each later resume reopens the camera again until the engine
     * reports another event.
     */
    public void onResume() {
        if (videoEventCode != null) {
            if (videoEventCode == RCRTCVideoEventCode.IN_INTERRUPTION || videoEventCode == RCRTCVideoEventCode.END_CAMERA_ERROR_UNKNOWN) {
                onlyopenCamera(null);
                return;
            }
        }

    }

    /**
     * Receives the engine's periodic connection statistics. Video send and receive reports keep
     * separate flags, so onVideoState fires only when either side's state flips, not on every
     * report.
     */
    private IRCRTCStatusReportListener reportListener = new IRCRTCStatusReportListener() {
        // The four maps are handled in turn: video receive, video send, audio send, audio receive.
        // Flag updates happen on the reporting thread, and only the callback dispatch is posted.
        @Override
        public void onConnectionStats(StatusReport statusReport) {
            super.onConnectionStats(statusReport);

            //载入视频统计信息
            if (statusReport.statusVideoRcvs.size() > 0) {

                /* HashMap<String,StatusBean> statusVideoRcvs */
                Set<Map.Entry<String, StatusBean>> entries = statusReport.statusVideoRcvs.entrySet();
                for (Iterator<Map.Entry<String, StatusBean>> iterator = entries.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, StatusBean> next = iterator.next();
                    final StatusBean value = next.getValue();
                    if (value != null) {
                        // Fires once per helper instance. It logs the bitrate of the first receive
                        // entry with zero loss, and it calls onErorLog directly rather than
                        // posting it.
                        if (value.packetLostRate == 0 && !isFristReceive) {
                            isFristReceive = true;
                            if (liveCallBack != null)
                                liveCallBack.onErorLog("firstReceive:" + value.bitRate);
                        }
                        // A loss rate of 2 or below counts as good. For example, with the flag
                        // false, a rate of 1 posts onVideoState(true) and sets the flag; a later
                        // report with a rate of 5 posts onVideoState(false); a further rate of 4
                        // posts nothing because the flag is already false.
                        if (value.packetLostRate <= 2) {
                            if (!packetLostRate) {
                                postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveCallBack != null)
                                            liveCallBack.onVideoState(true);
                                    }
                                });
                            }
                            packetLostRate = true;
                        } else {
                            if (packetLostRate) {
                                postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveCallBack != null)
                                            liveCallBack.onVideoState(false);
                                    }
                                });
                            }
                            packetLostRate = false;
                        }
                    }
                }
            }

            //载入视频统计信息
            if (statusReport.statusVideoSends.size() > 0) {
                /* HashMap<String,StatusBean> statusVideoSends*/
                Set<Map.Entry<String, StatusBean>> entries = statusReport.statusVideoSends.entrySet();
                for (Iterator<Map.Entry<String, StatusBean>> iterator = entries.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, StatusBean> next = iterator.next();
                    final StatusBean value = next.getValue();
                    if (value != null) {
                        // Send-side counterpart of the one-shot receive log, tracked by its own
                        // isFistSend flag.
                        if (value.packetLostRate == 0 && !isFistSend) {
                            isFistSend = true;
                            if (liveCallBack != null)
                                liveCallBack.onErorLog("firstSend:" + value.bitRate);
                        }
                        // Same threshold as the receive loop, writing to its own
                        // sendPacketLostRate flag.
                        if (value.packetLostRate <= 2) {
                            if (!sendPacketLostRate) {
                                postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveCallBack != null)
                                            liveCallBack.onVideoState(true);
                                    }
                                });
                            }
                            sendPacketLostRate = true;
                        } else {
                            if (sendPacketLostRate) {
                                postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (liveCallBack != null)
                                            liveCallBack.onVideoState(false);
                                    }
                                });
                            }
                            sendPacketLostRate = false;
                        }
                    }
                }
            }
            //音频输出状态
            if (statusReport.statusAudioSends.size() > 0) {
                Set<Map.Entry<String, StatusBean>> entries = statusReport.statusAudioSends.entrySet();
                for (Iterator<Map.Entry<String, StatusBean>> iterator = entries.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, StatusBean> next = iterator.next();
                    final StatusBean value = next.getValue();
                    // Null-checks mediaType before comparing it with "audio"; the receive loop
                    // below gets the same null safety by calling equals on the constant.
                    if (value != null && value.mediaType != null && value.mediaType.equals("audio")) {
                        if (value.audioLevel > 0 && liveCallBack != null) {
                            postUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    liveCallBack.onAudioState(value.uid, value.audioLevel);
                                }
                            });
                        }
                    }
                }
            }


            // Incoming audio levels above 0 are reported per uid in the same way as outgoing ones.
            if (statusReport.statusAudioRcvs.size() > 0) {
                Set<Map.Entry<String, StatusBean>> entries = statusReport.statusAudioRcvs.entrySet();
                for (Iterator<Map.Entry<String, StatusBean>> iterator = entries.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, StatusBean> next = iterator.next();
                    final StatusBean value = next.getValue();
                    if (value != null && "audio".equals(value.mediaType) && value.audioLevel > 0) {
                        if (liveCallBack != null)
                            postUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    liveCallBack.onAudioState(value.uid, value.audioLevel);
                                }
                            });
                    }
                }

            }
        }

        @Override
        public void reportLiveAudioStates(final List<RCRTCLiveAudioState> audioStates) {
            super.reportLiveAudioStates(audioStates);
            log("reportLiveAudioStates:" + audioStates);
            if (liveCallBack != null)
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (RCRTCLiveAudioState audioState : audioStates) {
                            liveCallBack.onAudioState(audioState.userId, audioState.audioLevel);
                        }
                    }
                });
        }
    };
    /**
     * isFistSend and isFristReceive are one-shot markers for the first loss-free report. The two
     * loss-rate flags hold the last good or bad state for the receive and send sides.
     */
    private boolean isFistSend;
    private boolean isFristReceive;
    private boolean packetLostRate;
    private boolean sendPacketLostRate;

    /**
     * Only registerStatusReportListener sets this flag, and it is never reset, so through that
     * method the listener is registered at most once per instance.
     */
    boolean registerStatus = false;

    public void registerStatusReportListener() {
        if (registerStatus) return;
        engine.registerStatusReportListener(reportListener);
        registerStatus = true;
    }

    /**
     * Starting capture resolution, applied by initDefaultStream. setVideoResolution changes it
     * only while a default stream exists.
     */
    private RCRTCParamsType.RCRTCVideoResolution videoResolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;

    /**
     * Returns early when the value is unchanged. The field is updated only when the default stream
     * exists, so a call made before the stream is ready leaves the old value in place and a later
     * call will apply it. The frame rate is fixed at 15 fps here, as in initDefaultStream.
     */
    public void setVideoResolution(RCRTCParamsType.RCRTCVideoResolution videoResolution) {
        if (this.videoResolution == videoResolution) return;
        RCRTCCameraOutputStream defaultVideoStream = engine.getDefaultVideoStream();
        if (defaultVideoStream != null) {
            RCRTCVideoStreamConfig.Builder cb = RCRTCVideoStreamConfig.Builder.create();
            this.videoResolution = videoResolution;
            cb.setVideoResolution(videoResolution);
            cb.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
            RCRTCVideoStreamConfig rcrtcVideoStreamConfig = cb.build();
            engine.getDefaultVideoStream().setVideoConfig(rcrtcVideoStreamConfig);
        }

    }

    /**
     * Applies resolution, frame listener, mirror flag and tiny-stream setting to the engine's
     * default camera stream. While that stream is missing it re-posts itself every 100 ms, and the
     * retries stop once the activity finishes because the delayed postUIThread drops the work.
     */
    private void initDefaultStream() {
        RCRTCVideoStreamConfig.Builder cb = RCRTCVideoStreamConfig.Builder.create();
        cb.setVideoResolution(videoResolution);
        cb.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
        RCRTCVideoStreamConfig rcrtcVideoStreamConfig = cb.build();

        if (engine.getDefaultVideoStream() != null) {
            engine.getDefaultVideoStream().setVideoConfig(rcrtcVideoStreamConfig);
            engine.getDefaultVideoStream().setVideoFrameListener(videoFrameListener);
            engine.getDefaultVideoStream().setPreviewMirror(mTextureMirror);
            // Only the normal stream is offered; playRemoteRTCUser likewise asks remote video
            // streams for NORMAL.
            engine.getDefaultVideoStream().enableTinyStream(false);
        } else {
            // default stream not ready yet, retry shortly
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    initDefaultStream();
                }
            }, 100);
        }
    }


    public boolean isJoinRoom() {
        return mRcrtcRoom != null;
    }


    /**
     * The flag is flipped even when no default stream exists; it is then applied by
     * initDefaultStream's retry or overwritten by setDefaultMirror.
     */
    public void switchPushMirror() {
        log("switchPushMirror");
        this.mTextureMirror = !this.mTextureMirror;
        if (engine.getDefaultVideoStream() != null) {
            engine.getDefaultVideoStream().setPreviewMirror(mTextureMirror);
        }
    }


    /**
     * Derived from the default audio stream's mute state. Without an audio stream isMute returns
     * false, so the microphone is reported as enabled.
     */
    public boolean isMicEnable() {
        if (engine == null) return false;
        return !isMute();
    }

    /**
     * 开启或关闭麦克风
     *
     * @param enble
     */
    public void enableMicrophone(boolean enble) {
        if (engine == null) return;
        setMute(!enble);
    }


    public boolean isSpeakEnable() {
        return speakEnable;
    }

    /**
     * Stores the flag before calling the engine so that isSpeakEnable matches the last request.
     */
    public void enableSpeaker(boolean enable) {
        if (engine == null) return;
        log("enableSpeaker:" + enable);
        speakEnable = enable;
        engine.enableSpeaker(enable);
    }

    /**
     * Switching is asynchronous. On completion the handler records the new facing and calls
     * setDefaultMirror, which reads the facing from the stream again and updates the preview
     * mirror. Errors are only logged.
     */
    public void switchCamera() {
        if (engine == null) return;

        RCRTCCameraOutputStream defaultVideoStream = engine.getDefaultVideoStream();

        if (defaultVideoStream == null)
            return;

        defaultVideoStream.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean frontCamera) {
                isFrontCamera = frontCamera;
                setDefaultMirror();
                log("Live:switchCamera:onCameraSwitchDone:" + frontCamera);
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                log("Live:switchCamera:onCameraSwitchError:" + errorDescription);
            }
        });
    }

    public void stopCamera() {
        if (engine == null) return;
        if (engine.getDefaultVideoStream() == null) return;
        engine.getDefaultVideoStream().stopCamera();
        log("Live:switchCamera:stopCamera:");
    }

    /*############################################## 视频配置  ###################################################################*/

    public void bindFaceView(RelativeLayout layout) {
        this.videoFrameListener.attachLayout(layout);
        showFaceView(false);
    }

    public void showFaceView(boolean show) {
        this.videoFrameListener.enableBeauty(show);
    }

    public void addFaceVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener listener) {
        this.videoFrameListener.addFaceVisibilityChangeListener(listener);
    }

    public void setOnErrorLinstener(BeautyVideoFrameListener.ErrorListener onErrorLinstener) {
        videoFrameListener.setErrorListener(onErrorLinstener);
    }

    /*############################################## home  ###################################################################*/

    public void leveRoom(final CallBack callBack) {
        if (mRcrtcRoom != null)
            mRcrtcRoom.unregisterRoomListener();
        engine.unregisterStatusReportListener();
        if (videoFrameListener != null) {
            videoFrameListener.release();
            videoFrameListener = null;
        }
        stopCamera();
        if (engine != null) {
            engine.unregisterEventListener();
        }
        RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // Cleared only on success; a failed leave leaves mRcrtcRoom set, so isJoinRoom
                // stays true.
                mRcrtcRoom = null;
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onError();
                    }
                });

            }
        });
        // leaveOtherRoom returns immediately once mRcrtcRoom is null, and only the leave success
        // callback clears it.
        leaveOtherRoom(null);
    }

    /**
     * Same teardown as the overload above, plus the audio route listener and unInit of the
     * singleton manager. It reports no result and ignores failure. postUIThread calls it when a
     * callback arrives after the activity has closed.
     */
    public void leveRoom() {
        log("leveRoom:");
        RCRTCAudioRouteManager.getInstance().setOnAudioRouteChangedListener(null);
        RCRTCAudioRouteManager.getInstance().unInit();
        if (mRcrtcRoom != null)
            mRcrtcRoom.unregisterRoomListener();
        engine.unregisterStatusReportListener();
        if (videoFrameListener != null) {
            videoFrameListener.release();
            videoFrameListener = null;
        }
        stopCamera();
        if (engine != null) {
            engine.unregisterEventListener();
        }
        RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                mRcrtcRoom = null;
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
            }
        });
        leaveOtherRoom(null);
    }

    /**
     * Two paths. When the main room returns a list of other-room IDs, each one is unsubscribed and
     * left, and callBack can fire once per ID. Only when the list is null does it fall back to
     * rcrtcOtherRoom. A non-null empty list does nothing and calls no callback.
     */
    public void leaveOtherRoom(final CallBack callBack) {
        log("leaveOtherRoom");
        if (mRcrtcRoom == null) return;
        List<String> otherRoomIds = mRcrtcRoom.getOtherRoomIds();
        if (otherRoomIds != null) {
            for (final String ids : otherRoomIds) {
                log("leaveOtherRoom:unplayRemoteRTCUser");
                // Unsubscribes the user whose id equals the room id before leaving, which matches
                // the room-id-as-host-id convention used by joinOtherRoom and setPKOtherMute.
                unplayRemoteRTCUser(ids);
                RCRTCEngine.getInstance().leaveOtherRoom(ids, true, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        log("leaveOtherRoom:onSuccess dds");
                        // Each success clears the shared rcrtcOtherRoom field, whichever room ID
                        // the loop was handling.
                        if (rcrtcOtherRoom != null)
                            rcrtcOtherRoom.unregisterOtherRoomEventsListener();
                        rcrtcOtherRoom = null;
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) callBack.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) callBack.onError();
                            }
                        });

                    }
                });
            }
        } else {
            if (rcrtcOtherRoom != null)
                RCRTCEngine.getInstance().leaveOtherRoom(rcrtcOtherRoom.getRoomId(), true, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        log("leaveOtherRoom:onSuccess111");
                        if (rcrtcOtherRoom != null)
                            rcrtcOtherRoom.unregisterOtherRoomEventsListener();
                        rcrtcOtherRoom = null;
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) callBack.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) callBack.onError();
                            }
                        });
                    }
                });
        }
    }

    /*############################################## create  ###################################################################*/

    public void enableInnerCDN(boolean enable, final CallBack callBack) {
        // A silent no-op until publishDefaultLiveStreams or switchToBroadcaster has stored live
        // info; callBack is not called in that case.
        if (mLiveInfo == null) return;
        mLiveInfo.enableInnerCDN(enable, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                log("enableInnerCDN:onSuccess");
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                log("enableInnerCDN:onFailed:" + errorCode.name() + " " + errorCode.getValue());
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onError();
                    }
                });

            }
        });
    }

    /**
     * Looks the user up in the main room first, then in the other room. Video streams are set to
     * NORMAL and receive a new view only when they have none, so repeated calls do not report
     * duplicate views to onPlayRTCView. pos is passed through as the view index, and negative
     * values are rejected. A return of true means a subscription was requested, not that it
     * succeeded.
     */
    public boolean playRemoteRTCUser(String uid, int pos) {
        log("playRemoteRTCUser:" + uid);
        if (pos < 0) return false;
        if (mRcrtcRoom == null) return false;
        RCRTCRemoteUser remoteUser = mRcrtcRoom.getRemoteUser(uid);
        if (remoteUser == null) {
            log("当前房间未找到流:" + uid);
            if (rcrtcOtherRoom == null) return false;
            remoteUser = rcrtcOtherRoom.getRemoteUser(uid);
            if (remoteUser == null) {
                log("Other房间未找到流:" + uid);
                return false;
            }
        }
        List<RCRTCInputStream> inputStreams = new ArrayList<>();
        RCRTCVideoView videoView;
        List<RCRTCInputStream> streams = remoteUser.getStreams();
        for (RCRTCInputStream rcrtcInputStream : streams) {
            if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                RCRTCVideoInputStream videoStream = (RCRTCVideoInputStream) rcrtcInputStream;
                videoStream.setStreamType(RCRTCStreamType.NORMAL);
                log("Play:" + videoStream.getStreamId());
                if (videoStream.getVideoView() == null) {
                    videoView = getLoacalView();
                    videoStream.setVideoView(videoView);
                    if (liveCallBack != null) liveCallBack.onPlayRTCView(videoView, pos);
                }
            }
        }
        // Audio and video streams are subscribed together through the main room's local user, even
        // when the user was found in the other room.
        inputStreams.addAll(remoteUser.getStreams());
        if (inputStreams.size() == 0) return false;
        mRcrtcRoom.getLocalUser().subscribeStreams(inputStreams, new IRCRTCResultDataCallback<List<RCRTCInputStream>>() {
            @Override
            public void onSuccess(List<RCRTCInputStream> rcrtcInputStreams) {
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                log("subscribeStreams onFailed:" + errorCode);
            }

            @Override
            public void onFailed(List<RCRTCInputStream> rcrtcInputStreams, RTCErrorCode errorCode) {
                log("subscribeStreams onFailed:" + errorCode);
            }
        });
        return true;
    }

    /**
     * Unsubscribes all streams of a main-room user. When the user is not in the main room, both
     * branches at 696–698 return, so only main-room users are unsubscribed here.
     */
    public void unplayRemoteRTCUser(String uid) {
        if (mRcrtcRoom == null) return;
        RCRTCRemoteUser remoteUser = mRcrtcRoom.getRemoteUser(uid);
        if (remoteUser == null) {
            if (rcrtcOtherRoom != null && rcrtcOtherRoom.getRemoteUser(uid) == null) return;
            return;
        }
        List<RCRTCInputStream> inputStreams = new ArrayList<>();
        inputStreams.addAll(remoteUser.getStreams());
        if (inputStreams.size() == 0) return;
        mRcrtcRoom.getLocalUser().unsubscribeStreams(inputStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                log("unsubscribeStreams:onSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                log("unsubscribeStreams:onFailed:" + errorCode.getValue());
            }
        });
    }


    /*############################################## mange  ###################################################################*/

    private void log(String log) {
        LogUtils.i("RongHelper", log);
        if (liveCallBack != null) {
            liveCallBack.onErorLog("live:" + log);
        }

    }

    /**
     * Reads the room's current CDN stream and hands it to onCdnStream, which ignores a null
     * stream.
     */
    public void onPlayCdnStream() {
        if (mRcrtcRoom == null) return;
        log("onPlayCdnStream");
        RCRTCCDNInputStream inputStream = mRcrtcRoom.getCDNStream();
        onCdnStream(inputStream);
    }


    /**
     * isanc selects broadcaster or audience and isVideo selects an audio-video or audio-only live
     * room. On success the room listener is registered before callBack is posted, so no room
     * events are missed.
     */
    public void joinRoom(boolean isanc, boolean isVideo, String roomid, final CallBack callBack) {
        log("joinRoom:" + isanc + "  " + isVideo);
        joinRoleISANC = isanc;
        RCRTCRoomConfig rtcRoomConfig = RCRTCRoomConfig.Builder.create().
                setRoomType(isVideo ? RCRTCRoomType.LIVE_AUDIO_VIDEO : RCRTCRoomType.LIVE_AUDIO)
                .setLiveRole(isanc ? RCRTCLiveRole.BROADCASTER : RCRTCLiveRole.AUDIENCE)
                .build();
        RCRTCEngine.getInstance().joinRoom(roomid, rtcRoomConfig, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom rcrtcRoom) {
                mRcrtcRoom = rcrtcRoom;
                mRcrtcRoom.registerRoomListener(roomEventsListener);
                log("joinRoom:onSuccess");
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                // Stored before any branching, so isJoin50007 and getJoinErrorCode see every
                // failure, including the ILLEGALSTATE case that is then recovered.
                joinErrorCode = rtcErrorCode;
                log("joinRoom:onFailed:" + rtcErrorCode.getReason() + ":" + rtcErrorCode.getValue());
                // onError is skipped only for ILLEGALSTATE while the engine already holds a room,
                // because that case reports onSuccess below. For example, ILLEGALSTATE with no
                // engine room posts onError and then a toast unless isShowJoinError is true; any
                // other code posts onError and a toast.
                if (!(rtcErrorCode.getValue() == RTCErrorCode.ILLEGALSTATE.getValue() && engine.getRoom() != null))
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onError();
                    }
                });
                // After a signal-server-not-connected failure, RongHelper's init is called with
                // the application context, and execution falls through to the failure toast.
                if (rtcErrorCode.getValue() == RTCErrorCode.RongRTCCodeSignalServerNotConnect.getValue()) {
                    RongHelper.getInstance().init(AppContext.getInstance());
                } else if (rtcErrorCode.getValue() == RTCErrorCode.ILLEGALSTATE.getValue()) {
                    // already in a room: reuse it
                    if (engine.getRoom() != null) {
                        mRcrtcRoom = engine.getRoom();
                        mRcrtcRoom.registerRoomListener(roomEventsListener);
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) callBack.onSuccess();
                            }
                        });
                        return;
                    }
                    // isShowJoinError set to true suppresses the toast only in this case:
                    // ILLEGALSTATE with no room to reuse.
                    if (isShowJoinError) return;
                }
                showToast("加入房间失败:" + rtcErrorCode.getValue());
            }
        });
    }

    /**
     * Only consulted in joinRoom's ILLEGALSTATE branch when the engine has no room.
     */
    private boolean isShowJoinError = false;

    public void setShowJoinError(boolean show) {
        isShowJoinError = show;
    }

    /**
     * Returns "" when no join has failed, otherwise the code value and reason joined by a colon.
     */
    public String getJoinErrorCode() {
        if (joinErrorCode == null) return "";
        return joinErrorCode.getValue() + ":" + joinErrorCode.getReason();
    }

    /**
     * True when the last recorded join failure was ILLEGALSTATE. That holds even if that failure
     * was recovered by reusing the engine's room, or a later join succeeded.
     */
    public boolean isJoin50007() {
        if (joinErrorCode == null) return false;
        if (joinErrorCode.getValue() == RTCErrorCode.ILLEGALSTATE.getValue()) return true;
        return false;
    }

    public boolean isPush() {
        return isPush;
    }

    /**
     * Success stores the live info, which enableInnerCDN needs, and sets isPush. Failure posts
     * onError and shows a toast with the code.
     */
    public void publishDefaultLiveStreams(final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        log("publishDefaultLiveStreams");
        mRcrtcRoom.getLocalUser().publishDefaultLiveStreams(new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
                mLiveInfo = rcrtcLiveInfo;
                isPush = true;
                log("publishDefaultLiveStreams:onSuccess");
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });

            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                log("publishDefaultLiveStreams:" + rtcErrorCode.getReason() + ":" + rtcErrorCode.getValue());
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onError();
                    }
                });
                showToast("发布资源失败:" + rtcErrorCode.getValue());
            }
        });
    }

    /**
     * Success checks the facing via cheakFront before posting callBack. The failure path calls
     * callBack.onError directly on the SDK's callback thread rather than posting it.
     */
    public void onlyopenCamera(final CallBack callBack) {
        if (engine == null) return;
        if (engine.getDefaultVideoStream() == null) return;
        engine.getDefaultVideoStream().startCamera(new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean opened) {
                log("开启摄像头:" + opened + ":");
                cheakFront();
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });

            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                log("开启摄像头失败:" + rtcErrorCode.getValue());
                if (callBack != null) callBack.onError();
            }
        });
    }

    /**
     * A back-facing camera triggers switchCamera, so opening the camera ends on the front camera
     * when it can. The switch completion handler then sets the mirror.
     */
    private void cheakFront() {
        isFrontCamera = engine.getDefaultVideoStream().isFrontCamera();
        if (isFrontCamera) {
            setDefaultMirror();
        } else {
            switchCamera();
        }
    }

    /**
     * Front facing gives mirror false and back facing gives true, and the result is applied to the
     * preview.
     */
    private void setDefaultMirror() {
        isFrontCamera = engine.getDefaultVideoStream().isFrontCamera();
        if (isFrontCamera) {
            mTextureMirror = false;
        } else {
            mTextureMirror = true;
        }
        if (engine.getDefaultVideoStream() != null) {
            engine.getDefaultVideoStream().setPreviewMirror(mTextureMirror);
        }
    }


    /**
     * The camera starts asynchronously, but the local view is attached at once without waiting for
     * the result; getDefaultVideoView returns this view.
     */
    public void openCamera(CallBack back) {
        onlyopenCamera(back);
        RCRTCVideoView videoView = getLoacalView();
        if (engine.getDefaultVideoStream() != null) {
            engine.getDefaultVideoStream().setVideoView(videoView);
        }
    }


    /**
     * Creates a new aspect-fill view on each call, using the activity as its context, so the
     * activity must be set.
     */
    private RCRTCVideoView getLoacalView() {
        RCRTCVideoView videoView = new RCRTCVideoView(activity);
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        return videoView;
    }

    /**
     * Success stores the new live info. It does not set isPush or joinRoleISANC, and a failure is
     * only logged, so callBack is not called on failure.
     */
    public void switchToBroadcaster(final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        mRcrtcRoom.getLocalUser().switchToBroadcaster(null, new IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
                mLiveInfo = rcrtcLiveInfo;
                log("switchToBroadcaster onSuccess");
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                log("switchToBroadcaster onFailed" + rtcErrorCode.getValue());
            }

            @Override
            public void onKicked() {
            }
        });
    }


    /**
     * Success clears joinRoleISANC, so CDN announcements are handled from then on, and clears
     * isPush. A failure is only logged, and callBack is not called.
     */
    public void switchToAudience(final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        mRcrtcRoom.getLocalUser().switchToAudience(new IRCRTCSwitchRoleCallback() {
            @Override
            public void onSuccess() {
                log("switchToAudience onSuccess");
                joinRoleISANC = false;
                isPush = false;
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });
                log("switchToAudience onSuccess end");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                log("switchToAudience onFailed" + rtcErrorCode.getValue());

            }

            @Override
            public void onKicked() {
            }
        });
    }

    /**
     * Returns the view attached by openCamera; it is null if openCamera has not run.
     */
    public View getDefaultVideoView() {
        return engine.getDefaultVideoStream().getVideoView();
    }


    /*############################################## listener  ###################################################################*/


    public interface LiveCallBack {
        void onPlayRTCView(View view, int index);

        void onPlayCDNView(View view);

        default void onErorLog(String log) {

        }

        /**
         * The int is the audio level reported for that user.
         */
        void onAudioState(String uid, int state);

        void onPKInvite(String roomId, String roomName);

        void onPkAgree(String roomid);

        /**
         * Called both when a remote user leaves and when one goes offline.
         */
        void onUseOff(String uid);

        default void onVideoState(boolean state) {
        }

        default void onFirstVideoFrame(String uid) {
        }

        default void onPushRTC(String uid) {
        }
    }

    /**
     * Uses the single-argument postUIThread, so a toast requested after the activity finishes
     * queues a room leave instead.
     */
    public void showToast(final String msg) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * The view is created and reported only while liveCallBack is set, but the CDN stream is
     * subscribed either way. The subscription runs inside the posted runnable, and a failure shows
     * a toast with the code.
     */
    private void onCdnStream(final RCRTCCDNInputStream inputStream) {
        if (mRcrtcRoom == null) return;
        if (inputStream != null) {
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    if (liveCallBack != null) {
                        RCRTCVideoView videoView = getLoacalView();
                        inputStream.setVideoView(videoView);
                        liveCallBack.onPlayCDNView(videoView);
                    }
                    log("onCdnStream:" + String.valueOf(inputStream) + "   " + inputStream.getType().name() + "  " + inputStream.getUri() + "--");
                    mRcrtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            log("onCdnStream:onSuccess");
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            showToast("订阅 CDN 流失败：" + rtcErrorCode.getValue());
                            log("订阅 CDN 流失败：" + rtcErrorCode.getValue());
                        }
                    });

                }
            });
        }

    }

    /**
     * On success it stores the other room and registers a listener. That listener plays only a
     * joining user whose id equals the other room's id, at view position 1, which follows the
     * room-id-as-host-id convention also used by requestJoinOtherRoom and setPKOtherMute.
     */
    public void joinOtherRoom(String roomId, final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        log("joinOtherRoom:" + roomId);
        engine.joinOtherRoom(roomId, new IRCRTCResultDataCallback<RCRTCOtherRoom>() {
            @Override
            public void onSuccess(RCRTCOtherRoom data) {
                log("joinOtherRoom:onSuccess");
                LiveRoomHelper.this.rcrtcOtherRoom = data;
                otherRoomEventsListener = new RCRTCOtherRoomEventsListener() {
                    @Override
                    public void onUserJoined(RCRTCOtherRoom otherRoom, final RCRTCRemoteUser remoteUser) {
                        super.onUserJoined(otherRoom, remoteUser);
                        // Checked again inside the runnable via rcrtcOtherRoom, but a leave
                        // between the two checks can still clear it.
                        if (rcrtcOtherRoom == null) return;
                        postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, with other room "abc", user "abc" joining is played
                                // at index 1 and user "xyz" is ignored.
                                if (remoteUser.getUserId().equals(rcrtcOtherRoom.getRoomId()))
                                    playRemoteRTCUser(remoteUser.getUserId(), 1);
                            }
                        });

                    }
                };
                rcrtcOtherRoom.registerOtherRoomEventsListener(otherRoomEventsListener);
                log("joinOtherRoom:onSuccess:registerOtherRoomEventsListener");
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess();
                    }
                });

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                log("joinOtherRoom:onFailed:" + errorCode.getValue());
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onError();
                    }
                });
            }
        });
    }

    /**
     * Registered on the main room by joinRoom and removed by leveRoom.
     */
    private RCRTCRoomEventsListener roomEventsListener = new RCRTCRoomEventsListener() {

        @Override
        public void onPublishCDNStream(final RCRTCCDNInputStream inputStream) {
            super.onPublishCDNStream(inputStream);
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, so a role switch queued before it runs is
                    // taken into account. Only audience members subscribe to the announced CDN
                    // stream.
                    if (!joinRoleISANC) {
                        onCdnStream(inputStream);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrame(final String userId, String tag, int width, int height) {
            super.onFirstRemoteVideoFrame(userId, tag, width, height);
            log("onFirstRemoteVideoFrame:" + userId);
            if (liveCallBack != null)
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        liveCallBack.onFirstVideoFrame(userId);
                    }
                });
        }

        @Override
        public void onRequestJoinOtherRoom(String inviterRoomId, String inviterUserId, String roomName) {
            // inviterUserId is dropped; the UI receives only the room id and name.
            super.onRequestJoinOtherRoom(inviterRoomId, inviterUserId, roomName);
            if (liveCallBack != null) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        liveCallBack.onPKInvite(inviterRoomId, roomName);
                    }
                });
            }
        }

        @Override
        public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, final String inviteeRoomId, String inviteeUserId, boolean agree, String extra) {
            super.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId, agree, extra);
            // A refused invite produces no callback at all.
            if (agree)
                if (liveCallBack != null) {
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            liveCallBack.onPkAgree(inviteeRoomId);
                        }
                    });
                }
        }

        @Override
        public void onRemoteUserPublishResource(final RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
            // Only the user id reaches the UI; the streams are not subscribed here, so the UI has
            // to call playRemoteRTCUser.
            super.onRemoteUserPublishResource(remoteUser, streams);
            if (liveCallBack != null) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (liveCallBack != null)
                            liveCallBack.onPushRTC(remoteUser.getUserId());
                    }
                });
            }
        }

        @Override
        public void onUserLeft(final RCRTCRemoteUser remoteUser) {
            // Leaving is reported through the same onUseOff as going offline, so the UI cannot
            // tell the two apart.
            super.onUserLeft(remoteUser);
            log("onUserLeft:" + remoteUser.getUserId());
            if (liveCallBack != null) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (liveCallBack != null)
                            liveCallBack.onUseOff(remoteUser.getUserId());
                    }
                });

            }
        }

        @Override
        public void onUserOffline(final RCRTCRemoteUser remoteUser) {
            super.onUserOffline(remoteUser);
            log("onUserOffline:" + remoteUser.getUserId());
            if (liveCallBack != null) {
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (liveCallBack != null)
                            liveCallBack.onUseOff(remoteUser.getUserId());
                    }
                });

            }
        }

        @Override
        public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
            super.onUnpublishLiveStreams(streams);
        }
    };


    /**
     * Reports false when the engine has no default audio stream.
     */
    public boolean isMute() {
        RCRTCMicOutputStream outputStream = engine.getDefaultAudioStream();
        if (outputStream != null) {
            return outputStream.isMute();
        }
        return false;
    }

    /**
     * Does nothing, and logs nothing, when there is no default audio stream.
     */
    public void setMute(boolean mute) {
        RCRTCMicOutputStream outputStream = engine.getDefaultAudioStream();
        if (outputStream != null) {
            outputStream.mute(mute);
            log("setMuteL" + mute);
        }
    }

    /**
     * Finds the other room's user whose id equals the room id and mutes or unmutes each of that
     * user's audio input streams; video is untouched. It returns silently when there is no other
     * room, user or stream.
     */
    public void setPKOtherMute(boolean mute) {
        if (rcrtcOtherRoom == null) return;
        String roomId = rcrtcOtherRoom.getRoomId();
        RCRTCRemoteUser remoteUser = rcrtcOtherRoom.getRemoteUser(roomId);
        if (remoteUser == null) return;
        List<RCRTCInputStream> streams = remoteUser.getStreams();
        if (streams == null || streams.size() <= 0) return;
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.AUDIO) {
                stream.mute(mute);
            }
        }
    }


    /**
     * The room id is passed as both the target room id and the target user id, consistent with the
     * room-id-as-host-id convention. callBack is posted only when it is non-null.
     */
    public void requestJoinOtherRoom(final String roomid, String title, final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        mRcrtcRoom.getLocalUser().requestJoinOtherRoom(roomid, roomid, true, title, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                log("requestJoinOtherRoom:onSuccess:");
                if (callBack != null)
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                log("requestJoinOtherRoom:onFailed:" + errorCode.getValue());
                if (callBack != null)
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError();
                        }
                    });
            }
        });
    }

    public void cancelRequestJoinOtherRoom(final String roomid, final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        // The same room id is used as both room and user id, with an empty extra string.
        mRcrtcRoom.getLocalUser().cancelRequestJoinOtherRoom(roomid, roomid, "", new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null)
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (callBack != null)
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError();
                        }
                    });
            }
        });
    }

    public void responseJoinOtherRoom(String roomid, boolean agree, final CallBack callBack) {
        if (mRcrtcRoom == null) return;
        // Uses the room id as both room and user id and sends the literal extra "extra"; agree
        // carries the user's decision.
        mRcrtcRoom.getLocalUser().responseJoinOtherRoom(roomid, roomid, agree, true, "extra", new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                log("responseJoinOtherRoom:onSuccess");
                if (callBack != null)
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                log("responseJoinOtherRoom:onFailed:" + errorCode.getValue());
                if (callBack != null)
                    postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError();
                        }
                    });
            }
        });
    }


}
