/*
 * Wraps the RongCloud RTC engine for one live session tied to an Activity. It joins a room as
 * broadcaster or audience, publishes the default camera and microphone, subscribes to remote users
 * and CDN streams, and leaves. init must run first: it stores the activity, builds the main-thread
 * Handler, configures the default video stream and registers the engine, audio-route and
 * statistics listeners. SDK callbacks reach one LiveListener and per-call OperationCallbacks
 * through runOnMain. runOnMain drops work once the activity is finishing or destroyed, and then
 * schedules release a single time. Fields shared by these callbacks hold the camera, mirror,
 * speaker, network and event state.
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
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.RendererCommon;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.rong.events.RoomEventLogger;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RongLiveHelper {
  /**
   * Single receiver for room, stream and statistics events. While it is null those events are
   * dropped, and most relays check it again when the posted task runs.
   */
  private LiveListener listener;
  /**
   * Mirror flag for the local preview. updatePreviewMirror recomputes it from camera facing and
   * togglePreviewMirror flips it, so a toggle lasts only until the next camera switch or start.
   */
  private boolean previewMirror = false;
  /**
   * Last value passed to setSpeakerEnabled. init turns the engine speaker on without touching this
   * field, so the field starts false.
   */
  private boolean speakerOn;

  public void addFaceVisibilityChangeListener(
      View.OnSystemUiVisibilityChangeListener l) {
    videoController.addFaceVisibilityChangeListener(l);
  }

  /**
   * Set true together with liveInfo once publishDefaultLiveStreams succeeds.
   */
  private boolean published;
  /**
   * Each of these two flags lets the first zero-loss video report, receive or send, be logged once
   * with its bitrate.
   */
  private boolean firstReceiveDone;
  private boolean firstSendDone;
  /**
   * Last video receive quality, where good means packet loss rate at most 2. It starts false, so
   * the first good report posts onPlaybackStall(true).
   */
  private boolean networkGood;
  private boolean sendNetworkGood;
  /**
   * Lets runOnMain post release at most once after the activity goes away. init clears it, so a
   * reused helper can be torn down again.
   */
  private final AtomicBoolean releasePosted = new AtomicBoolean(false);
  /**
   * Last local video event code from the engine listener; recoverFromInterruption reads it.
   */
  private RCRTCVideoEventCode videoEventCode;
  /**
   * Runs after the camera starts. On a front camera only the mirror is recomputed. Otherwise a
   * switch is requested, and the switch callback recomputes facing and mirror.
   */
  private void syncCameraState() {
    frontCamera = engine.getDefaultVideoStream().isFrontCamera();
    if (frontCamera){
      updatePreviewMirror();
    }else {
      switchCamera();
    }

  }

  private boolean frontCamera;
  /**
   * Turns periodic connection statistics into listener events. Video loss rates drive
   * edge-triggered onPlaybackStall notifications, and audio levels feed onAudioLevel. The flags
   * change right away on the reporting thread, while listener calls are posted to the main thread.
   */
  private IRCRTCStatusReportListener statusReportListener = new IRCRTCStatusReportListener() {
    @Override
    public void onConnectionStats(StatusReport report) {
      super.onConnectionStats(report);
      // Receive and send stats keep separate flags, so each side notifies only on its own state
      // changes.
      if (report.statusVideoRcvs.size() > 0) {
        for (Map.Entry<String, StatusBean> entry : report.statusVideoRcvs.entrySet()) {
          StatusBean status = entry.getValue();
          if(status==null) continue;
          // The one-time log needs a loss rate of exactly 0, stricter than the good/bad threshold
          // below.
          if (status.packetLostRate == 0 && !firstReceiveDone) {
            firstReceiveDone = true;
            if (listener != null) {
              listener.onLog("firstReceive:" + status.bitRate);
            }
          }
          // Worked example for one stream, starting with networkGood false: loss rates 1, 0, 3, 5
          // post true, nothing, false, nothing. Entries are checked one by one, so two streams
          // with rates 0 and 5 in one report post true and then false.
          if (status.packetLostRate <= 2) {
            if (!networkGood) {
              runOnMain(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    listener.onPlaybackStall(true);
                  }
                }
              });
            }
            networkGood = true;
          } else {
            if (networkGood) {
              runOnMain(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    listener.onPlaybackStall(false);
                  }
                }
              });
            }
            networkGood = false;
          }
        }
      }
      if (report.statusVideoSends.size() > 0) {
        for (Map.Entry<String, StatusBean> entry : report.statusVideoSends.entrySet()) {
          StatusBean status = entry.getValue();
          if(status==null) continue;
          if (status.packetLostRate == 0&&!firstSendDone) {
            firstSendDone = true;
            if (listener != null) {
              listener.onLog("firstSend:" + status.bitRate);
            }
          }
          // Same threshold and edge-only notification as the receive loop, writing to its own
          // flag.
          if (status.packetLostRate <= 2) {
            if (!sendNetworkGood) {
              runOnMain(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    listener.onPlaybackStall(true);
                  }
                }
              });
            }
            sendNetworkGood = true;
          } else {
            if (sendNetworkGood) {
              runOnMain(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    listener.onPlaybackStall(false);
                  }
                }
              });
            }
            sendNetworkGood = false;
          }
        }
      }
      if (report.statusAudioSends.size() > 0) {
        for (Map.Entry<String, StatusBean> entry : report.statusAudioSends.entrySet()) {
          StatusBean status = entry.getValue();
          // Only entries marked as audio with a level above zero are forwarded, so silent streams
          // produce no callback; status.uid names the user.
          if (status != null && status.mediaType != null && status.mediaType.equals("audio") && status.audioLevel > 0) {
            if (listener != null) {
              runOnMain(new Runnable() {
                @Override
                public void run() {
                  listener.onAudioLevel(status.uid, status.audioLevel);
                }
              });
            }
          }
        }
      }
      if (report.statusAudioRcvs.size() > 0) {
        for (Map.Entry<String, StatusBean> entry : report.statusAudioRcvs.entrySet()) {
          StatusBean status = entry.getValue();
          // Same filter as the send loop, written with a null-safe comparison on mediaType.
          if (status != null && "audio".equals(status.mediaType) && status.audioLevel > 0) {
            if (listener != null) {
              runOnMain(new Runnable() {
                @Override
                public void run() {
                  listener.onAudioLevel(status.uid, status.audioLevel);
                }
              });
            }
          }
        }
      }
    }

    @Override
    public void reportLiveAudioStates(List<RCRTCLiveAudioState> states) {
      super.reportLiveAudioStates(states);
      // The whole list goes to the main thread in one task, with one onAudioLevel per user. Unlike
      // the statistics path, zero levels are included.
      logLive("reportLiveAudioStates:" + states);
      if (listener != null) {
        runOnMain(new Runnable() {
          @Override
          public void run() {
            for (RCRTCLiveAudioState state : states) {
              listener.onAudioLevel(state.userId, state.audioLevel);
            }
          }
        });
      }
    }

  };

  /**
   * Makes registerStatusListener a no-op after the first registration.
   */
  boolean statusListenerRegistered=false;

  /**
   * Remote, CDN and preview views are all built here from the stored activity with aspect-fill
   * scaling, which fills the view and crops the overflow.
   */
  private RCRTCVideoView createVideoView() {
    RCRTCVideoView videoView =   new RCRTCVideoView(this.activity);
    videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
    return videoView;
  }

  /**
   * Main room, set by joinRoom2 on success or adopted after an ILLEGALSTATE failure, and cleared
   * when leaveRoom succeeds. Most operations return early while it is null.
   */
  private RCRTCRoom room;
  /**
   * Secondary room. playRemoteUser falls back to it, and leaveOtherRooms leaves it when the main
   * room lists no other rooms.
   */
  private RCRTCOtherRoom otherRoom;

  /**
   * Capture resolution used by applyVideoConfig, 360x640 until setResolution changes it.
   */
  private RCRTCParamsType.RCRTCVideoResolution videoResolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;

  /**
   * Built on the activity's main looper in init. Before that it is null, and runOnMain and
   * postDelayed do nothing.
   */
  private Handler handler;

  private Activity activity;
  private RTCErrorCode errorCode;
  private RCRTCLiveInfo liveInfo;
  private RCRTCEngine engine;
  private boolean broadcaster;

  /**
   * Applies the stored resolution, 15 fps, the frame listener, the mirror flag and a disabled tiny
   * stream to the default camera stream. If that stream does not exist yet, it retries every 100
   * ms through postDelayed. The retries end once the activity is gone.
   */
  private void applyVideoConfig() {
    RCRTCVideoStreamConfig.Builder videoConfigBuilder = RCRTCVideoStreamConfig.Builder.create();
    videoConfigBuilder.setVideoResolution(videoResolution);
    videoConfigBuilder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
    if (engine.getDefaultVideoStream() != null) {
      engine.getDefaultVideoStream().setVideoConfig(videoConfigBuilder.build());
      engine.getDefaultVideoStream().setVideoFrameListener(videoController);
      engine.getDefaultVideoStream().setPreviewMirror(previewMirror);
      engine.getDefaultVideoStream().enableTinyStream(false);
    } else {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          applyVideoConfig();
        }
      },100);
    }

  }


  /**
   * The activity counts as gone when it is null, finishing or destroyed. runOnMain and postDelayed
   * test this both before posting and when the task runs.
   */
  private boolean isActivityGone() {
     if (this.activity == null) {
      return true;
    } else if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
      return false;
    }

    return true;
  }

  /**
   * When set, a join that fails with ILLEGALSTATE while the engine has no room skips the failure
   * toast; the error callback is still posted.
   */
  private boolean pendingFlag;

  /**
   * Front camera gives false and back camera gives true; for example, after a switch to the back
   * camera the preview is mirrored.
   */
  private void updatePreviewMirror() {
    frontCamera = engine.getDefaultVideoStream().isFrontCamera();
    if (frontCamera){
      previewMirror = false;
    }else {
      previewMirror = true;
    }
    if (engine.getDefaultVideoStream() != null) {
      engine.getDefaultVideoStream().setPreviewMirror(previewMirror);
    }
  }

  /**
   * init calls this, so callers never need to register twice.
   */
  public void registerStatusListener(){

    if(statusListenerRegistered){
      return;
    }
    engine.registerStatusReportListener(statusReportListener);
    statusListenerRegistered=true;
  }
  /**
   * Stops capture on the default stream when both the engine and the stream exist; release relies
   * on it.
   */
  public void stopCamera2() {
    if(engine==null||engine.getDefaultVideoStream()==null){
      return;
    }
    engine.getDefaultVideoStream().stopCamera();
    logLive("Live:switchCamera:stopCamera:");
  }

  public void switchCamera() {
    if(engine==null){
      return;
    }
    RCRTCCameraOutputStream videoStream = engine.getDefaultVideoStream();
    if (videoStream == null) {
      return;
    }
    // The switch is asynchronous: frontCamera and the mirror change only in onCameraSwitchDone,
    // and an error is only logged, so the old state stays.
    videoStream.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
      @Override
      public void onCameraSwitchDone(boolean isFrontCamera) {
        frontCamera = isFrontCamera;
        updatePreviewMirror();
        logLive("Live:switchCamera:onCameraSwitchDone:" + isFrontCamera);

      }

      @Override
      public void onCameraSwitchError(String s) {
        logLive("Live:switchCamera:onCameraSwitchError:" + s);
      }
    });
  }

  /**
   * Flips the mirror regardless of facing; the next camera switch or camera start recomputes it
   * from facing and undoes the toggle.
   */
  public void togglePreviewMirror() {
    logLive("switchPushMirror");
    previewMirror = !previewMirror;
    if (engine.getDefaultVideoStream() != null) {
      engine.getDefaultVideoStream().setPreviewMirror(previewMirror);
    }
  }

  /**
   * Created in init, set as the frame listener in applyVideoConfig and nulled by release. The
   * methods that delegate to it (face visibility, beauty, layout, error listener) need init to
   * have run.
   */
  private BeautyVideoFrameListener videoController;

  /**
   * The argument goes unchanged to the engine's enableSpeaker and is kept for isSpeakerEnabled.
   * Before init nothing happens.
   */
  public void setSpeakerEnabled(boolean isSilent) {
    if (engine == null) return;
    logLive("enableSpeaker:" + isSilent);
    speakerOn = isSilent;
    engine.enableSpeaker(isSilent);
  }

  public boolean isSpeakerEnabled() {
    return speakerOn;
  }

  /**
   * Tears down in this order: audio route listener and manager, room listener, statistics
   * listener, video controller, camera, engine event listener, then the main room and any other
   * rooms. room is cleared only in the leaveRoom success callback. runOnMain also calls this once
   * after the activity is gone.
   */
  public void release() {
    logLive("leveRoom:");
    RCRTCAudioRouteManager.getInstance().setOnAudioRouteChangedListener(null);
    RCRTCAudioRouteManager.getInstance().unInit();
    if (room != null) {
      room.unregisterRoomListener();
    }
    engine.unregisterStatusReportListener();
    if(videoController!=null){
      videoController.release();
      videoController=null;
    }
    stopCamera2();
    if(engine!=null){
      engine.unregisterEventListener();
    }
    RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
     @Override
     public void onSuccess() {
       room = null;
     }

     @Override
     public void onFailed(RTCErrorCode rtcErrorCode) {

     }
   });
    leaveOtherRooms(null);

  }

  /**
   * Restarts the camera, with no callback, only when the last local video event was an
   * interruption or an unknown camera error. Any other code, or no event yet, leaves the camera
   * alone.
   */
  public void recoverFromInterruption() {
    if(videoEventCode!=null) {
      if (videoEventCode == RCRTCVideoEventCode.IN_INTERRUPTION||videoEventCode == RCRTCVideoEventCode.END_CAMERA_ERROR_UNKNOWN){
        startCamera2(null);
      }
    }
  }

  /**
   * Callbacks arrive on the main thread through runOnMain, except onLog and onVideoViewReady,
   * which run on whatever thread triggered them. Methods with default bodies are optional to
   * implement.
   */
  public interface LiveListener {
    void onError2(String msg);

    /**
     * true means loss has fallen to the good threshold and false means it has risen above it; the
     * statistics listener only calls this on a change.
     */
    default void onPlaybackStall(boolean good) {
    }

    void onUserLeft2(String userId);

    void onRoomJoinRequest(String roomId, String userId);

    void onPlayCDNView(View playView);

    void onVideoViewReady(View videoView, int pos);

    void onAudioLevel(String s, int level);

    default void onOtherUserJoined(String userId) {
    }

    default void onFirstFrame(String userId) {
    }

    default void onLog(String msg) {

    }
  }

  /**
   * Each message goes to AppLogger under a fixed tag and, when a listener is set, to onLog with a
   * "live:" prefix, on the caller's thread.
   */
  private void logLive(String msg) {
    AppLogger.logInfo("RongHelper", msg);

    if (listener != null) {
      listener.onLog("live:" + msg);
    }
  }

  /**
   * Passes the flag to the frame listener's enableBeauty; needs init.
   */
  public void setFaceDetectionEnabled(boolean enable) {

    videoController.enableBeauty(enable);
  }

  /**
   * Registered on the main room after a join or an adopted room. It relays join requests,
   * departures, remote publishes and first frames to the listener on the main thread. CDN streams
   * published to the room are played only by the audience.
   */
  private RoomEventLogger roomEventListener = new RoomEventLogger() {


    @Override
    public void onRequestJoinOtherRoom(String tagId, String roomId, String description) {
      super.onRequestJoinOtherRoom(tagId, roomId, description);
      if (listener != null) {

        runOnMain(new Runnable() {
          @Override
          public void run() {
            listener.onRoomJoinRequest(tagId, description);
          }
        });
      }
    }

    @Override
    public void onResponseJoinOtherRoom(String tagId, String roomId, String description, String userId, boolean accepted, String msg) {
      super.onResponseJoinOtherRoom(tagId, roomId, description, userId, accepted, msg);
      // Only accepted responses reach the listener, with the description passed to onError2;
      // rejected ones produce no callback.
      if (accepted) {
        if (listener != null) {

          runOnMain(new Runnable() {
            @Override
            public void run() {
              listener.onError2(description);
            }
          });
        }
      }


    }

    @Override
    public void onUserOffline(RCRTCRemoteUser user) {
      // Offline and left both end in onUserLeft2, so the listener handles them alike.
      super.onUserOffline(user);
      logLive("onUserOffline:" + user.getUserId());
      if (listener != null) {
        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (listener != null) {
              listener.onUserLeft2(user.getUserId());
            }
          }
        });

      }
    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> stream) {
      super.onUnpublishLiveStreams(stream);
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser user) {
      super.onUserLeft(user);
      logLive("onUserLeft:" + user.getUserId());
      if (listener != null) {
        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (listener != null) {
              listener.onUserLeft2(user.getUserId());
            }
          }
        });

      }
    }

    @Override
    public void onPublishCDNStream(RCRTCCDNInputStream cdnStream) {
      super.onPublishCDNStream(cdnStream);
      runOnMain(new Runnable() {
        @Override
        public void run() {
          // broadcaster is read when the task runs, and playCdnStream then posts its own work to
          // the main thread again.
          if (!broadcaster) {
            playCdnStream(cdnStream);
          }

        }
      });
    }


    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
      super.onRemoteUserPublishResource(user, streams);
      if (listener != null) {
        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (listener != null) {
              listener.onOtherUserJoined(user.getUserId());

            }
          }
        });
      }
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, String tag, int width, int height) {
      super.onFirstRemoteVideoFrame(userId, tag, width, height);
      logLive("onFirstRemoteVideoFrame:" + userId);
      if (listener != null) {
        runOnMain(new Runnable() {
          @Override
          public void run() {
            listener.onFirstFrame(userId);
          }
        });
      }

    }

  };


  /**
   * Needs a joined room. A view is created and handed to onPlayCDNView only when a listener is
   * set, but the subscription is tried either way. A failure shows a toast and logs the code.
   */
  private void playCdnStream(RCRTCCDNInputStream cdnStream) {
    if (room == null) return;
    if (cdnStream != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          if (listener != null) {
            RCRTCVideoView videoView = createVideoView();
            cdnStream.setVideoView(videoView);
            listener.onPlayCDNView(videoView);
          }

          logLive("onCdnStream:" + cdnStream + "   " + cdnStream.getType().name() + "  " + cdnStream.getUri() + "--");
          room.getLocalUser().subscribeStream(cdnStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
              logLive("onCdnStream:onSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
              showToast("订阅 CDN 流失败：" + rtcErrorCode.getValue());
              logLive("订阅 CDN 流失败：" + rtcErrorCode.getValue());
            }
          });
        }
      });

    }
  }

  /**
   * Unsubscribes every stream of a main-room user. It returns when there is no room, the user is
   * not in the main room, or the user has no streams. The streams are copied into a new list
   * before being passed on.
   */
  public void unplayRemoteUser(String userId) {
    if (room == null) return;
    RCRTCRemoteUser remote = room.getRemoteUser(userId);
    if (remote == null) {
      // only users of the main room are unsubscribed here
      if (otherRoom != null) {
        otherRoom.getRemoteUser(userId);
      }
      return;
    }
    List<RCRTCInputStream> streams = new ArrayList<>();
    streams.addAll(remote.getStreams());
    if (streams.size() == 0) {
      return;
    }
    room.getLocalUser().unsubscribeStreams(streams, new IRCRTCResultCallback() {
      @Override
      public void onFailed(RTCErrorCode rtcErrorCode) {
        logLive("unsubscribeStreams:onFailed:" + rtcErrorCode.getValue());
      }

      @Override
      public void onSuccess() {
        logLive("unsubscribeStreams:onSuccess");
      }
    });


  }

  /**
   * The camera starts asynchronously, but the preview view is attached to the default stream
   * straight away, and getPreviewView returns it later. The callback reports only the camera
   * result.
   */
  public void startPreview(OperationCallback operationCallback) {
    startCamera2(operationCallback);
    RCRTCVideoView previewVideoView1 = createVideoView();
    if(engine.getDefaultVideoStream()!=null) {
      engine.getDefaultVideoStream().setVideoView(previewVideoView1);
    }

  }

  /**
   * true mutes the default audio stream and false unmutes it; nothing happens without an audio
   * stream.
   */
  public void setMuted(boolean isFalse) {
    RCRTCStream stream = engine.getDefaultAudioStream();
    if (stream != null) {
      stream.mute(isFalse);
      logLive("setMuteL" + isFalse);

    }
  }

  public void setListener(RongLiveHelper.LiveListener rongRoomListener) {
    this.listener = rongRoomListener;
  }

  /**
   * Drops the task when the activity is gone or there is no handler, and checks again at run time,
   * so a delayed task never runs after the activity finishes. Unlike runOnMain it never triggers
   * release.
   */
  public void postDelayed(final Runnable task, long delayMillis) {
    if (isActivityGone()) {
      return;
    }
    if(handler!=null) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isActivityGone()) {
            return;
          }
          task.run();

        }
      }, delayMillis);
    }

  }

  /**
   * If the activity is already gone, the task is lost and the whole helper is torn down once
   * through release, posted to the main thread.
   */
  private void runOnMain(final Runnable task) {
    // compareAndSet lets only the first caller after the activity disappears post release; later
    // calls just drop their tasks until init clears the flag.
    if (isActivityGone()) {
      if (handler != null && releasePosted.compareAndSet(false, true)) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            release();
          }
        });
      }
      return;
    }
    if(handler!=null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          // The activity may finish between posting and running; the task is then dropped without
          // posting release.
          if (isActivityGone()) {
            return;
          }
          task.run();
        }
      });
    }

  }

  /**
   * Returns without calling back when the engine or the default stream is missing. On success it
   * syncs facing and mirror, then posts onSuccess to the main thread. On failure onError is called
   * directly on the callback's thread, without posting.
   */
  public void startCamera2(OperationCallback operationCallback) {
    if(engine==null)return;
    if(engine.getDefaultVideoStream()==null){
      return;
    }
    engine.getDefaultVideoStream().startCamera(new IRCRTCResultDataCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean aBoolean) {
        logLive("开启摄像头:" + aBoolean + ":");
        syncCameraState();
        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (operationCallback != null) {
              operationCallback.onSuccess();
            }
          }
        });
      }

      @Override
      public void onFailed(RTCErrorCode rtcErrorCode) {
        logLive("开启摄像头失败:" + rtcErrorCode.getValue());
        if (operationCallback != null) {
          operationCallback.onError();
        }
      }
    });
  }

  /**
   * Read only by the ILLEGALSTATE branch of the joinRoom2 failure handler.
   */
  public void setPendingFlag(boolean isTrue) {
    this.pendingFlag = isTrue;
  }

  /**
   * Reports false when there is no default audio stream.
   */
  public boolean isMuted() {
    RCRTCStream stream = engine.getDefaultAudioStream();
    if (stream != null) {
      return stream.isMute();
    }
    return false;
  }

  /**
   * Needs a joined room; otherwise it returns without calling back. On success it stores the live
   * info, marks the helper published and posts onSuccess. On failure it posts onError and shows a
   * toast with the error code.
   */
  public void publishLiveStreams(OperationCallback operationCallback) {
    if (room == null) return;
    logLive("publishDefaultLiveStreams");
    room.getLocalUser().publishDefaultLiveStreams(new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
      @Override
      public void onSuccess(RCRTCLiveInfo rtcLiveInfo) {
        liveInfo = rtcLiveInfo;
        published = true;
        logLive("publishDefaultLiveStreams:onSuccess");
        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (operationCallback != null) {
              operationCallback.onSuccess();
            }
          }
        });
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        logLive("publishDefaultLiveStreams:" + errorCode.getReason() + ":" + errorCode.getValue());

        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (operationCallback != null) {
              operationCallback.onError();
            }
          }
        });
        showToast("发布资源失败:" + errorCode.getValue());
      }
    });
  }

  /**
   * The order matters. The activity and handler come first because runOnMain and postDelayed
   * depend on them. releasePosted is cleared so an earlier teardown cannot block a new one. Only
   * then does applyVideoConfig run, since it may retry through the handler. The speaker is turned
   * on at the engine here.
   */
  public void init(Activity activity) {
    this.activity=activity;
    releasePosted.set(false);
    this.handler = new Handler(activity.getMainLooper());
    engine = RCRTCEngine.getInstance();
    engine.enableSpeaker(true);
    videoController = new BeautyVideoFrameListener();

    applyVideoConfig();
    engine.registerEventListener(new IRCRTCEngineEventListener() {
      @Override
      public void onLocalAudioEventNotify(RCRTCAudioEventCode code) {
        super.onLocalAudioEventNotify(code);
        logLive("onLocalAudioEventNotify:" + code.name());
      }

      @Override
      public void onLocalVideoEventNotify(RCRTCVideoEventCode code) {
        super.onLocalVideoEventNotify(code);
        logLive("onLocalVideoEventNotify:" + code.name());
        // Kept so recoverFromInterruption can decide whether to restart the camera.
        videoEventCode = code;

      }

      @Override
      public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason reason) {

      }
    });
    RCRTCAudioRouteManager rcrtcAudioRouteManager = RCRTCAudioRouteManager.getInstance();
    // The route manager is a shared singleton, set up only when needed. release un-initialises it,
    // so the next init sets it up again.
    if (!rcrtcAudioRouteManager.hasInit()) {
      rcrtcAudioRouteManager.init(activity.getApplication());
    }
    rcrtcAudioRouteManager.setOnAudioRouteChangedListener(new IRCRTCAudioRouteListener() {
      @Override
      public void onRouteChanged(RCAudioRouteType rcAudioRouteType) {
        logLive("onRouteChanged:" + rcAudioRouteType);
      }

      @Override
      public void onRouteSwitchFailed(RCAudioRouteType origin, RCAudioRouteType target) {
        logLive("onRouteSwitchFailed:" + target);
      }
    });
    registerStatusListener();


  }
  /**
   * The same value returns at once. The stored resolution changes only when the default stream
   * exists, so a call made earlier is not kept and applyVideoConfig keeps the previous value.
   */
  public void setResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {

    if(videoResolution==resolution){
      return;
    }
    if(engine.getDefaultVideoStream()!=null) {
      RCRTCVideoStreamConfig.Builder videoConfigBuilder = RCRTCVideoStreamConfig.Builder.create();
      videoResolution=resolution;
      videoConfigBuilder.setVideoResolution(resolution);
      videoConfigBuilder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
      engine.getDefaultVideoStream().setVideoConfig(videoConfigBuilder.build());
    }

  }

  /**
   * enable true unmutes through setMuted(false), and false mutes.
   */
  public void setMicEnabled(boolean enable) {
    if (engine == null) return;
    setMuted(!enable);
  }

  /**
   * Attaching the layout also turns beauty off.
   */
  public void setPreviewLayout(RelativeLayout surfaceHolder) {
    videoController.attachLayout(surfaceHolder);
    setFaceDetectionEnabled(false);

  }

  public void setFaceListener(BeautyVideoFrameListener.ErrorListener errorListener) {
    videoController.setErrorListener(errorListener);
  }

  /**
   * Returns without calling back when there is no main room. If the room lists other room ids,
   * each is left and the callback fires once per room, so an empty list gives no callback. If it
   * lists none, otherRoom is left instead. Each success unregisters otherRoom's events and clears
   * it.
   */
  public void leaveOtherRooms(OperationCallback operationCallback) {
    logLive("leaveOtherRoom");
    if (room == null) return;
   List<String> roomIds =  room.getOtherRoomIds();
    if (roomIds!=null) {
      for (String roomId : roomIds) {
        logLive("leaveOtherRoom:unplayRemoteRTCUser");
        unplayRemoteUser(roomId);
        RCRTCEngine.getInstance().leaveOtherRoom(roomId, true, new IRCRTCResultCallback() {
          @Override
          public void onSuccess() {
            logLive("leaveOtherRoom:onSuccess dds");
            if(otherRoom!=null){
              otherRoom.unregisterOtherRoomEventsListener();
            }
            otherRoom=null;
            runOnMain(new Runnable() {
              @Override
              public void run() {
                if(operationCallback!=null){
                  operationCallback.onSuccess();
                }
              }
            });
          }

          @Override
          public void onFailed(RTCErrorCode rtcErrorCode) {
            runOnMain(new Runnable() {
              @Override
              public void run() {
                if(operationCallback!=null){
                  operationCallback.onError();
                }
              }
            });
          }
        });

      }
    } else  if (otherRoom != null) {
      RCRTCEngine.getInstance().leaveOtherRoom(otherRoom.getRoomId(), true, new IRCRTCResultCallback() {
        @Override
        public void onSuccess() {
          logLive("leaveOtherRoom:onSuccess111");
          if(otherRoom!=null){
            otherRoom.unregisterOtherRoomEventsListener();
          }
          otherRoom=null;
          runOnMain(new Runnable() {
            @Override
            public void run() {
              if(operationCallback!=null){
                operationCallback.onSuccess();
              }
            }
          });
        }

        @Override
        public void onFailed(RTCErrorCode rtcErrorCode) {
          runOnMain(new Runnable() {
            @Override
            public void run() {
              if(operationCallback!=null){
                operationCallback.onError();
              }
            }
          });
        }
      });
    }

  }


  /**
   * Looks the user up in the main room, then in otherRoom. Each video stream is set to the normal
   * stream type and gets a new view only if it has none, reported with index. All streams, audio
   * included, are subscribed through the main room's local user.
   */
  public boolean playRemoteUser(final String userId, final int index) {
    logLive("playRemoteRTCUser:" + userId);
    if (index<0) {
      return false;
    }
    if (room == null) {
      return false;
    }

    RCRTCRemoteUser remote = room.getRemoteUser(userId);
    // Example: index -1 returns false at once; a user with one audio and one video stream and no
    // view gives one onVideoViewReady and two subscribed streams.
    if (remote == null) {

      logLive("当前房间未找到流:" + userId);
      if (otherRoom != null) {
        remote = otherRoom.getRemoteUser(userId);
        if (remote == null) {
          logLive("Other房间未找到流:" + userId);
          return false;
        }
      } else {
        return false;
      }

    }

    List<RCRTCInputStream> inputStream = new ArrayList<>();
    for (RCRTCInputStream stream : remote.getStreams()) {
      if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
        RCRTCVideoInputStream inputStream1 = (RCRTCVideoInputStream) stream;
        inputStream1.setStreamType(RCRTCStreamType.NORMAL);
        logLive("Play:" + inputStream1.getStreamId());
        if (inputStream1.getVideoView() == null) {
          RCRTCVideoView videoView1 = createVideoView();
          inputStream1.setVideoView(videoView1);
          if (listener != null) {
            listener.onVideoViewReady(videoView1, index);
          }

        }
      }
    }
    inputStream.addAll(remote.getStreams());
    if (inputStream.size() == 0) {
      return false;
    }
    this.room.getLocalUser().subscribeStreams(inputStream, new IRCRTCResultDataCallback<List<RCRTCInputStream>>() {
      @Override
      public void onSuccess(List<RCRTCInputStream> rcrtcInputStreams) {

      }

      @Override
      public void onFailed(RTCErrorCode rtcErrorCode) {
        logLive("subscribeStreams onFailed:" +rtcErrorCode);
      }

      @Override
      public void onFailed(List<RCRTCInputStream> rcrtcInputStreams, RTCErrorCode rtcErrorCode) {
        logLive("subscribeStreams onFailed:" +rtcErrorCode);
      }
    });
    // true means the subscription was requested; its outcome is only logged.
    return true;

  }



  /**
   * largeAudience picks the audio-video live room type, otherwise audio-only. The broadcaster flag
   * picks the role and is kept for the CDN playback check.
   */
  public void joinRoom2(boolean broadcaster, boolean largeAudience, String roomId, final OperationCallback operationCallback) {
    logLive("joinRoom:" + broadcaster + "  " + largeAudience);
    this.broadcaster = broadcaster;
    RCRTCRoomConfig config = RCRTCRoomConfig.Builder.create()
        .setRoomType(largeAudience ? RCRTCRoomType.LIVE_AUDIO_VIDEO : RCRTCRoomType.LIVE_AUDIO)
        .setLiveRole(broadcaster ? RCRTCLiveRole.BROADCASTER : RCRTCLiveRole.AUDIENCE)
        .build();
    RCRTCEngine.getInstance().joinRoom(roomId, config, new IRCRTCResultDataCallback<RCRTCRoom>() {
      @Override
      public void onSuccess(RCRTCRoom rcrtcRoom) {
        room = rcrtcRoom;
        room.registerRoomListener(roomEventListener);
        logLive("joinRoom:onSuccess");
        runOnMain(new Runnable() {
          @Override
          public void run() {
            if (operationCallback != null) {
              operationCallback.onSuccess();
            }
          }
        });


      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        RongLiveHelper.this.errorCode = errorCode;
        logLive("joinRoom:onFailed:" + errorCode.getReason() + ":" + errorCode.getValue());
        // The error callback is posted unless the illegal-state path below adopts an existing
        // room and posts a success instead.
        if (errorCode.getValue() != RTCErrorCode.ILLEGALSTATE.getValue() || engine.getRoom() == null) {
          runOnMain(new Runnable() {
            @Override
            public void run() {
              if (operationCallback != null) {
                operationCallback.onError();
              }
            }
          });
        }
        // Signal server not connected: the error is posted, RongHelper is re-initialised and a
        // toast shows. ILLEGALSTATE with a room already in the engine: that room is adopted and
        // only success is posted. ILLEGALSTATE with no room and pendingFlag set: error with no
        // toast. Any other code: error and toast.
        if (errorCode.getValue() == RTCErrorCode.RongRTCCodeSignalServerNotConnect.getValue()) {

          RongHelper.getInstance().init(AppContext.getContext());
        } else if (errorCode.getValue() == RTCErrorCode.ILLEGALSTATE.getValue()) {
          if (engine.getRoom() != null) {
            // The adopted room gets the same listener as a fresh join, so events keep flowing.
            room = engine.getRoom();
            room.registerRoomListener(roomEventListener);
            runOnMain(new Runnable() {
              @Override
              public void run() {
                if (operationCallback != null) {
                  operationCallback.onSuccess();
                }
              }
            });
            return;
          } else {
            if (pendingFlag) {
              return;
            }

          }
        }
        showToast("加入房间失败:" + errorCode.getValue());
      }
    });

  }

  /**
   * Returns the view attached by startPreview; it needs the engine and its default video stream to
   * exist.
   */
  public View getPreviewView() {
    View view=engine.getDefaultVideoStream().getVideoView();
    return view;
  }

  /**
   * Runs through runOnMain, so toasts are dropped once the activity is gone and may trigger the
   * one-time release.
   */
  public void showToast(final String string) {
    runOnMain(new Runnable() {
      @Override
      public void run() {
        ToastUtils.showToast(string);
      }
    });
  }
}
