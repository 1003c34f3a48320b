/*
 * Runs a media player on its own worker thread and logs every call under a random per-instance id.
 * The constructor starts a HandlerThread and, blocking until it finishes, builds an
 * RCMediaPlayerImpl on that thread. Listeners, view and pending volume are cached in fields, so a
 * newly built player can be given them again. Calls that return a value run at the front of the
 * worker queue and wait for the result; listener changes are posted and return at once. Video view
 * calls go to the main thread. destroy posts a teardown that nulls the handler, so later calls
 * return defaults or DESTROYED until open rebuilds the thread and player.
 */
package cn.rongcloud.rtc.media.player.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class RCMediaPlayerWrapper implements IRCRTCMediaPlayer {

    /**
     * Created and nulled only on the worker thread; it is null before the creation task runs and
     * after destroy's task runs.
     */
    private IRCRTCMediaPlayer mMediaPlayer;
    /**
     * This and the next three fields cache what the caller set, so createRunTimeEnv can hand them
     * to a newly built player. destroy does not clear them.
     */
    private RCRTCMediaPlayerAudioFrameListener mAudioFrameListener;
    private RCRTCMediaPlayerVideoFrameListener mVideoFrameListener;
    private RCRTCMediaPlayerEventListener mEventListener;
    private RCRTCBaseView mBaseView;
    /**
     * A value of -1 means no volume is pending. setVolume stores a clamped value here when the
     * player is missing, and destroy resets it.
     */
    private int mVolume = -1;
    /**
     * Doubles as the "alive" flag: checkHandlerNotAvailable treats null as destroyed, and
     * createRunTimeEnv treats null as "build again".
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Random UUID used as the id in every report and in the worker thread's name.
     */
    private final String mPlayerId;

    public RCMediaPlayerWrapper() {
        this.mPlayerId = UUID.randomUUID().toString();
        PlayerReportUtil.appTask("MediaPlayerCreate", "id", this.mPlayerId);
        // Building the environment here lets play, pause and similar calls work before open is
        // called.
        createRunTimeEnv();
    }

    /**
     * 初始化执行线程和RCMediaPlayerImpl对象
     */
    private void createRunTimeEnv() {
        // Repeated open calls reuse the existing thread. Once destroy's task has nulled the
        // handler, this check lets a new thread and player be built.
        if (mHandler != null) return;

        mHandlerThread = new HandlerThread("MPT_" + mPlayerId);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // The callable's result is returned to the caller, so the caller waits until the player
        // exists before createRunTimeEnv returns.
        ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The player is built on the worker thread, so every later use of mMediaPlayer on
                // this handler sees it after this task has run.
                if (mMediaPlayer != null) return null;
                mMediaPlayer = new RCMediaPlayerImpl(mPlayerId);

                // Cached listeners are handed to the player again. For example, listeners
                // registered before destroy are registered again on the player that open builds
                // next.
                if (mAudioFrameListener != null) {
                    mMediaPlayer.registerAudioFrameListener(mAudioFrameListener);
                }
                if (mVideoFrameListener != null) {
                    mMediaPlayer.registerVideoFrameListener(mVideoFrameListener);
                }
                if (mEventListener != null) {
                    mMediaPlayer.registerEventListener(mEventListener);
                }
                if (mVolume != -1) {
                    mMediaPlayer.setVolume(mVolume);
                }
                // The view is posted to the main thread without waiting, so it can be attached
                // after createRunTimeEnv has already returned.
                if (mBaseView != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMediaPlayer.setVideoView(mBaseView);
                        }
                    });
                }
                return null;
            }
        });
    }


    @Override
    public void destroy() {

        PlayerReportUtil.appTask("MediaPlayerDestroy", "id", mPlayerId);
        // If the handler is already gone, only the report is written.
        if (checkHandlerNotAvailable("MediaPlayerDestroy")) return;

        // A plain post runs after tasks already in the queue. Until it runs, mHandler is still
        // set, so other calls made in between still reach the player.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mMediaPlayer != null) {
                    mMediaPlayer.destroy();
                }
                mVolume = -1;
                // quitSafely lets messages that are already due run, and drops later ones. After
                // this, the thread ends.
                if (mHandler.getLooper() != null) mHandler.getLooper().quitSafely();
                if (mHandlerThread.getLooper() != null) mHandlerThread.getLooper().quitSafely();

                // Nulling these fields marks the instance as destroyed. Later calls take their
                // fallback paths, and open builds a new environment.
                mHandler = null;
                mHandlerThread = null;
                mMediaPlayer = null;
            }
        });
    }

    @Override
    public ArrayList<RCRTCMediaInfo> getStreamInfo() {
        PlayerReportUtil.appTask("MediaPlayerGetMediaInfo", "id", mPlayerId);
        // A destroyed instance answers with an empty list instead of null.
        if (checkHandlerNotAvailable("MediaPlayerGetMediaInfo")) return new ArrayList<>();
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<ArrayList<RCRTCMediaInfo>>() {
            @Override
            public ArrayList<RCRTCMediaInfo> call() throws Exception {
                return mMediaPlayer.getStreamInfo();
            }
        });
    }

    @Override
    public RCRTCBaseView getVideoView() {
        PlayerReportUtil.appTask("MediaPlayerGetVideoView", "id", mPlayerId);
        // The view is read on the main thread because setVideoView also applies it there.
        Handler handler = new Handler(Looper.getMainLooper());
        return ThreadUtils.invokeAtFrontUninterruptibly(handler, new Callable<RCRTCBaseView>() {
            @Override
            public RCRTCBaseView call() throws Exception {
                // With no player, the cached view from setVideoView is returned instead of null.
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerGetVideoView")) return mBaseView;
                return mMediaPlayer.getVideoView();
            }
        });
    }

    @Override
    public int getVolume() {
        PlayerReportUtil.appTask("MediaPlayerGetVolume", "id", mPlayerId);
        // A destroyed instance reports volume 0.
        if (checkHandlerNotAvailable("MediaPlayerGetVolume")) return 0;
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerGetVolume")) return 0;
                return mMediaPlayer.getVolume();
            }
        });
    }

    @Override
    public int open(final String url) {
        PlayerReportUtil.appTask("MediaPlayerOpen", "url|id", url, this.mPlayerId);
        // The report is written and the environment is rebuilt before the URL check. After
        // destroy, this is how the instance becomes usable again.
        createRunTimeEnv();
        // A null or empty URL is rejected with URL_CANNOT_EMPTY and never reaches the worker
        // thread.
        if (TextUtils.isEmpty(url)) {
            PlayerReportUtil.appError("MediaPlayerOpen", "id|code", this.mPlayerId, RCRTCMediaPlayerError.URL_CANNOT_EMPTY.getValue());
            return RCRTCMediaPlayerError.URL_CANNOT_EMPTY.getValue();
        }
        // The creation task has already run, so this call, though placed at the front of the
        // queue, finds the player.
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mMediaPlayer.open(url);
            }
        });
    }

    @Override
    public int pause() {
        PlayerReportUtil.appTask("MediaPlayerPause", "id", mPlayerId);
        // A destroyed instance returns the DESTROYED code instead of calling the player.
        if (checkHandlerNotAvailable("MediaPlayerPause")) return RCRTCMediaPlayerError.DESTROYED.getValue();
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mMediaPlayer.pause();
            }
        });
    }

    @Override
    public int play() {
        PlayerReportUtil.appTask("MediaPlayerPlay", "id", this.mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerPlay")) return RCRTCMediaPlayerError.DESTROYED.getValue();
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mMediaPlayer.play();
            }
        });
    }

    @Override
    public void registerAudioFrameListener(final RCRTCMediaPlayerAudioFrameListener listener) {
        PlayerReportUtil.appTask("MediaPlayerRegisterAudioFrameListener", "id|listener", mPlayerId, listener == null ? "" : String.valueOf(listener.hashCode()));

        // The listener is cached before the handler check, so even when destroyed it is kept and
        // handed to the player built by a later open.
        mAudioFrameListener = listener;
        if (checkHandlerNotAvailable("MediaPlayerRegisterAudioFrameListener")) return;
        // The registration is posted, so this method returns before the player has the listener.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerRegisterAudioFrameListener")) return;
                mMediaPlayer.registerAudioFrameListener(listener);
            }
        });
    }

    @Override
    public void registerEventListener(final RCRTCMediaPlayerEventListener listener) {
        PlayerReportUtil.appTask("MediaPlayerRegisterEventListener", "id|listener", mPlayerId, listener == null ? "null" : String.valueOf(listener.hashCode()));

        mEventListener = listener;
        if (checkHandlerNotAvailable("MediaPlayerRegisterEventListener")) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerRegisterEventListener")) return;
                mMediaPlayer.registerEventListener(listener);
            }
        });
    }

    @Override
    public void registerVideoFrameListener(final RCRTCMediaPlayerVideoFrameListener listener) {
        PlayerReportUtil.appTask("MediaPlayerRegisterVideoFrameListener", "id|listener", mPlayerId, listener == null ? "null" : String.valueOf(listener.hashCode()));

        mVideoFrameListener = listener;
        if (checkHandlerNotAvailable("MediaPlayerRegisterVideoFrameListener")) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerRegisterVideoFrameListener")) return;
                mMediaPlayer.registerVideoFrameListener(listener);
            }
        });
    }

    /**
     * This acts on the cached view on the caller's thread, writes no report, and does nothing if
     * no view has been set.
     */
    @Override
    public void setRenderMode(RendererCommon.ScalingType scalingType) {
        if (mBaseView != null) {
            mBaseView.setScalingType(scalingType);
        }
    }

    @Override
    public void setVideoView(final RCRTCBaseView videoView) {
        PlayerReportUtil.appTask("MediaPlayerSetVideoView", "id|videoView", mPlayerId, videoView == null ? "null" : String.valueOf(videoView.hashCode()));
        // The view is cached before the destroyed check, so createRunTimeEnv can attach it after a
        // rebuild.
        this.mBaseView = videoView;

        if (checkHandlerNotAvailable("MediaPlayerSetVideoView")) return;
        Handler handler;
        // new Handler() binds to the current thread's looper, which here is the main looper.
        // Either way the work is posted, so the view is attached later even when called on the
        // main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            handler = new Handler();
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // destroy's task may have nulled the player between the post and this run.
                if (mMediaPlayer == null) {
                    PlayerReportUtil.appError("MediaPlayerSetVideoView", "id|desc", mPlayerId, "RCMediaPlayerImpl is empty");
                    return;
                }

                mMediaPlayer.setVideoView(videoView);
            }
        });
    }

    @Override
    public int setVolume(final int volume) {
        PlayerReportUtil.appTask("MediaPlayerSetVolume", "id|volume", mPlayerId, volume);
        if (checkHandlerNotAvailable("MediaPlayerSetVolume")) return RCRTCMediaPlayerError.DESTROYED.getValue();
        // Clamps the volume to 0..100: 150 becomes 100, -5 becomes 0, and 40 stays 40.
        final int finalVolume = volume < 0 ? 0 : volume > 100 ? 100 : volume;
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // With no player, the clamped value is stored for createRunTimeEnv to apply later,
                // and DESTROYED is returned.
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerSetVolume")) {
                    mVolume = finalVolume;
                    return RCRTCMediaPlayerError.DESTROYED.getValue();
                }
                return mMediaPlayer.setVolume(finalVolume);
            }
        });
    }

    /**
     * Returns true and logs an error when the player is null; callers then skip the player call.
     */
    private boolean checkRCMediaPlayerImplNotAvailable(String eventName) {
        if (mMediaPlayer == null) {
            PlayerReportUtil.appError(eventName, "id|desc", mPlayerId, "RCMediaPlayerImplNotAvailable is empty");
            return true;
        }
        return false;
    }

    /**
     * Returns true and logs an error when the handler is null, which happens once destroy's task
     * has run.
     */
    private boolean checkHandlerNotAvailable(String eventName) {
        if (mHandler == null) {
            PlayerReportUtil.appError(eventName, "id|desc", mPlayerId, "handler is empty");
            return true;
        }
        return false;
    }


    @Override
    public void unRegisterAudioFrameListener() {
        // Unregistering is logged with appStatus, not appTask like the other calls.
        PlayerReportUtil.appStatus("MediaPlayerUnRegisterAudioFrameListener", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerUnRegisterAudioFrameListener")) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerUnRegisterAudioFrameListener")) return;
                mMediaPlayer.unRegisterAudioFrameListener();
                // The cache is cleared only after the player has dropped the listener. If the
                // player is missing, the cached listener stays and is given to the next rebuilt
                // player.
                mAudioFrameListener = null;
            }
        });
    }

    @Override
    public void unRegisterEventListener() {
        PlayerReportUtil.appStatus("MediaPlayerUnRegisterEventListener", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerUnRegisterEventListener")) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerUnRegisterEventListener")) return;
                mMediaPlayer.unRegisterEventListener();
                mEventListener = null;
            }
        });
    }

    @Override
    public void unRegisterVideoFrameListener() {
        PlayerReportUtil.appStatus("MediaPlayerUnRegisterVideoFrameListener", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerUnRegisterVideoFrameListener")) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerUnRegisterVideoFrameListener")) return;
                mMediaPlayer.unRegisterVideoFrameListener();
                mVideoFrameListener = null;
            }
        });
    }

}
