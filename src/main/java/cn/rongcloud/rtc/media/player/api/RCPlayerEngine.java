/*
 * Runs every IPlayer call on one work thread: each method posts a task that forwards to an
 * RCPlayer created on that same thread, so the engine touches the player only there and calls run
 * in the order posted. Results of prepare, restore and switch come back on the work thread through
 * wrapper listeners. On success these wrappers also schedule a quality task on a second thread
 * after a delay, and a switch cancels any pending quality task first. quitLooper queues the
 * shutdown of both threads behind the work already posted.
 */
package cn.rongcloud.rtc.media.player.api;

import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class RCPlayerEngine implements IPlayer {
    private RCPlayer mPlayer;
    private static final String TAG = "RCPlayerEngine";
    /**
     * Handler of the work thread; every call is posted through it.
     */
    private Handler mHandler;

    public static String getVersion() {
        return "5.7.0";
    }

    /**
     * The player is created by the first posted task, so every later call, queued behind it, finds
     * it set.
     */
    public RCPlayerEngine() {
        HandlerThread thread = new HandlerThread("RCPlayerThread_Work");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayer = new RCPlayer();
            }
        });
        mCount = new AtomicInteger(0);
        // This second thread only runs runnable_Quality.
        HandlerThread thread2 = new HandlerThread("RCPlayerThread_Quality");
        thread2.start();
        mHandler_Q = new Handler(thread2.getLooper());
    }

    @Override
    public void quitLooper() {
        // Both loopers quit from a task on the work thread, so calls posted earlier still run
        // first; anything posted later, and a pending quality task, is dropped.
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.release. handler is empty");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RCPlayerEngine.this.mHandler.getLooper().quit();
                RCPlayerEngine.this.mHandler_Q.getLooper().quit();
            }
        });
    }
    private Handler mHandler_Q;
    private AtomicInteger mCount = null;
    /**
     * Scheduled after each successful prepare, restore or switch; a switch removes a pending run
     * first.
     */
    private Runnable runnable_Quality = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Delay in milliseconds before runnable_Quality runs: 1000 means one second after success.
     */
    private int delayMillis = 1000;

    @Override
    public void pause() {
        // Posted like every call, so pause runs only after any prepare queued before it.
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.pause. handler is empty");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.pause();
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.pause. player is empty");
                }
            }
        });

    }

    @Override
    public void prepare(final String uri, final RCRTCBaseView videoView, final int videoFps, final int startOnPrepared,final IPlayerPrepareListener prepareListener) {
        // prepare and switchPlaybackAddress are the only calls that report onError to the caller
        // when the handler or the player is missing.
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.prepare. handler is empty");
            if(prepareListener != null){
                prepareListener.onError();
            }
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    // The wrapper schedules the quality task before passing success on; both
                    // callbacks arrive on the work thread.
                    mPlayer.prepare(uri, videoView, videoFps, startOnPrepared, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            if(mHandler_Q != null){
                                mHandler_Q.postDelayed(runnable_Quality, delayMillis);
                            }
                            if(prepareListener != null){
                                prepareListener.onCompletion();
                            }
                        }

                        @Override
                        public void onError() {
                            if(prepareListener != null){
                                prepareListener.onError();
                            }
                        }
                    });
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.prepare. player is empty");
                    if(prepareListener != null){
                        prepareListener.onError();
                    }

                }
            }
        });
    }

    @Override
    public void release() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.release. handler is empty");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.release();
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.release. player is empty");
                }
            }
        });

    }

    @Override
    public void restore(final String uri, final IPlayerPrepareListener prepareListener) {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.restore. handler is empty");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    // Here success is passed on first, and the quality task is scheduled
                    // afterwards.
                    mPlayer.restore(uri, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            if(prepareListener != null){
                                prepareListener.onCompletion();
                            }
                            if(mHandler_Q != null){
                                mHandler_Q.postDelayed(runnable_Quality, delayMillis);
                            }
                        }

                        @Override
                        public void onError() {
                            if(prepareListener != null){
                                prepareListener.onError();
                            }
                        }
                    });
                } else {
                    // Only logs; the caller's listener gets neither callback.
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.restore. player is empty");
                }
            }
        });
    }

    @Override
    public void start() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.start. handler is empty");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.start();
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.start. player is empty");
                }
            }
        });

    }

    @Override
    public void switchPlaybackAddress(final String address, final int videoFps,final IPlayerPrepareListener prepareListener) {
        if (mHandler == null) {
            if(prepareListener != null){
                prepareListener.onError();
            }
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.switchPlaybackAddress. handler is empty");
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    if(mHandler_Q != null){
                        // Drops a quality task still pending from the previous address before
                        // switching.
                        mHandler_Q.removeCallbacks(runnable_Quality);
                    }
                    mPlayer.switchPlaybackAddress(address, videoFps, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            if(prepareListener != null){
                                prepareListener.onCompletion();
                            }
                            if(mHandler_Q != null){
                                mHandler_Q.postDelayed(runnable_Quality, delayMillis);
                            }
                        }

                        @Override
                        public void onError() {
                            if(prepareListener != null){
                                prepareListener.onError();
                            }
                        }
                    });
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.switchPlaybackAddress. player is empty");
                    if(prepareListener != null){
                        prepareListener.onError();
                    }
                }
            }
        });


    }
}
