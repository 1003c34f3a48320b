/*
 * Plays a network media URL through an RCMediaPlayer and funnels every player operation through
 * one single-thread executor, so creation, configuration, control calls and the bodies of most
 * callbacks run one at a time in submission order. play creates or reuses the player, resets and
 * configures it, and wires callbacks that forward PCM, prepare info, errors, completion and seek
 * completion to the INetPlayerListener; the player then starts itself once prepared. pause,
 * resume, stop and seek queue work and return at once, while releaseSync, stopSync,
 * getCurrentPosition and getDuration block the caller on a FutureTask with a timeout. Several
 * paths call the listener without a null check, so setListener must come before play.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCMediaMeta;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.plugin.player.INetPlayer;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class ImplNetPlayer implements INetPlayer {
    private static final String TAG_2 = "ImplNetPlayer";

    /**
     * Package-private so VolumeRunnable can reach it; created lazily inside play on the executor
     * thread and set back to null by releaseSync.
     */
    RCMediaPlayer mUrlMediaPlayer;
    /**
     * The single worker thread is what orders player access: every read and write of
     * mUrlMediaPlayer below goes through it except VolumeRunnable, which reads whatever thread
     * runs it.
     */
    ExecutorService mPlayerThreadExecutor = Executors.newSingleThreadExecutor();

    Object waitOb = new Object();

    INetPlayerListener mINetPlayerListener;

    /**
     * Timeout in milliseconds for the blocking getters; stopWaitTime is the timeout for stopSync
     * and releaseSync.
     */
    static final int waitTime=3000;
    static final int stopWaitTime=6000;


    /**
     * Fraction of the media at which the next play starts; set by seekPosition and consumed once
     * by play.
     */
    private float position = 0f;

    @Override
    public void play(final Builder builder, final boolean isMix) {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task|url|count","play outthread",builder.getUrl(),builder.getPlayCount());
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final long startTime = System.currentTimeMillis();
                if (mUrlMediaPlayer==null){
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task","new player inthread");
                    mUrlMediaPlayer = new RCMediaPlayer();
                }

                // A play count of -1 means loop forever. Otherwise it is decremented on each
                // completion, e.g. a count of 3 gives completions reporting 2, 1 and 0, restarting
                // after the first two only.
                final AtomicInteger loopCount = new AtomicInteger(builder.getPlayCount());//播放的次数
                // The player was just created if it was missing, so the null check always passes
                // here; a still-playing reused player is stopped before being reset.
                if (mUrlMediaPlayer != null && mUrlMediaPlayer.isPlaying()) {
                    mUrlMediaPlayer.stop();
                }

                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task","reset inthread");
                // Runs on every play, for a new or reused instance, ahead of setDataSource for the
                // new URL.
                mUrlMediaPlayer.reset();
                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task","removeListener inthread");

                // If setting the source throws IOException, the trace is printed, error -999 is
                // reported and setup stops.
                try {
                    mUrlMediaPlayer.setDataSource(builder.getUrl());
                    mUrlMediaPlayer.setSurface(builder.getSurface());
                    mUrlMediaPlayer.setVolume(builder.getVolume(), builder.getVolume());
                    // Sets the option named pcm-callback-mode to 1, alongside the PCM listener
                    // installed below.
                    mUrlMediaPlayer.setOption(4, "pcm-callback-mode", 1);
                    // Only a positive fraction is applied, scaled to millionths, e.g. 0.25 becomes
                    // 250000. Clearing it afterwards means a later play without a new seekPosition
                    // starts from the beginning.
                    if(position != 0f && position > 0) {
                        mUrlMediaPlayer.setOption(4, "seek-at-percentage", (int) (position * 1000000));
                        position = 0f;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mINetPlayerListener.onError(-999);
                    return;
                }

                // Unlike the other callbacks, this one is not re-queued on the executor, so onPcm
                // runs on whatever thread the player delivers samples on. The offset is always 0
                // and the destination sample format is dropped.
                mUrlMediaPlayer.setOnPcmCallbackListener(new IMediaPlayer.OnPcmCallbackListener() {
                    @Override
                    public int onPcmCallback(IMediaPlayer mp, byte[] samples, int sampleSize, int channels, int sampleRate, int ptsMs, int dstSampleFmt, int sourceIndex) {
                        if (mINetPlayerListener != null) {
                            mINetPlayerListener.onPcm(samples, 0, sampleSize, channels, sampleRate, ptsMs, sourceIndex);
                        }
                        return 0;
                    }
                });

                // Prepare finishes asynchronously; hopping back onto the executor keeps start()
                // ordered with any pause, stop or seek queued meanwhile.
                mUrlMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final IMediaPlayer mp) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task","onPrepared addListener");
                                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task|time","onPrepared start",System.currentTimeMillis()-startTime);
                                // Fields of mediaInfo stay at their defaults when metadata or a
                                // stream is missing. The channel count is set only for the layouts
                                // "mono" (1) and "stereo" (2).
                                cn.rongcloud.rtc.media.player.MediaInfo neralMediaInfo = mp.getMediaInfo();
                                INetPlayer.MediaInfo mediaInfo = new INetPlayer.MediaInfo();
                                if (neralMediaInfo != null && neralMediaInfo.mMeta != null) {
                                    if (neralMediaInfo.mMeta.mVideoStream != null) {
                                        mediaInfo.mWidth = neralMediaInfo.mMeta.mVideoStream.mWidth;
                                        mediaInfo.mHeight = neralMediaInfo.mMeta.mVideoStream.mHeight;
                                    }
                                    if (neralMediaInfo.mMeta.mAudioStream != null) {
                                        mediaInfo.mSampleRate = neralMediaInfo.mMeta.mAudioStream.mSampleRate;
                                        if (neralMediaInfo.mMeta.mAudioStream.getChannelLayoutInline().equals("mono")) {
                                            mediaInfo.mChannelCount = 1;
                                        } else {
                                            if (neralMediaInfo.mMeta.mAudioStream.getChannelLayoutInline().equals("stereo")) {
                                                mediaInfo.mChannelCount = 2;
                                            }

                                        }
                                    }
                                }
                                // The listener sees the media info before playback starts, then
                                // gets the duration once start() has been called.
                                mINetPlayerListener.onPrepared(mediaInfo);
                                mp.start();
                                mINetPlayerListener.onPlayReady(mp.getDuration());
                            }
                        });
                    }
                });
                // Only the what code is forwarded; extra is dropped, and the listener call is
                // queued rather than made on the player's callback thread.
                mUrlMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task|time","onError",System.currentTimeMillis()-startTime);
                                mINetPlayerListener.onError(what);
                            }
                        });
                        return true;
                    }
                });

                mUrlMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final IMediaPlayer mp) {

                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Infinite looping restarts on every completion and always reports
                                // -1.
                                if (-1 == loopCount.get()) {//循环播放
                                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task|loopcount","onCompletion start",-1);
                                    mp.start();
                                    mINetPlayerListener.onCompletion(-1);
                                } else {
                                    int curCount = loopCount.decrementAndGet();
                                    // The restart happens before the listener is told the
                                    // remaining count; at zero the player is left finished.
                                    if (0 != curCount) {//循环播放
                                        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task|curcount","onCompletion start",curCount);
                                        mp.start();
                                    }
                                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task|curcount","onCompletion",curCount);
                                    mINetPlayerListener.onCompletion(curCount);
                                }
                            }
                        });
                    }
                });

                mUrlMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer mp) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mINetPlayerListener != null) {
                                    mINetPlayerListener.onSeekComplete();
                                }
                            }
                        });
                    }
                });
                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task","prepareAsync");
                // Returns before preparation ends; playback continues in onPrepared or onError
                // above.
                mUrlMediaPlayer.prepareAsync();
                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY,"task","play over");
            }
        });
    }

    @Override
    public void pause() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPAUSE,"task","pause outthread");
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    try {
                        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPAUSE,"task","pause inthread");
                        mUrlMediaPlayer.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                }
            }
        });
    }

    @Override
    public void resume() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERRESUME,"task","resume outthread");
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    try {
                        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERRESUME,"task","resume outthread");
                        mUrlMediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP,"task","stop outthread");
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP,"task","stop inthread");
                    try {
                        mUrlMediaPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP,"task","stop over");
                }
            }
        });
    }

    /**
     * Blocks for up to stopWaitTime. The player field is cleared after release, so a later play
     * creates a new instance.
     */
    @Override
    public void releaseSync() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP,"task","releaseSync outthread");
        // The release runs on the executor thread; if the wait times out, get does not cancel it,
        // so the player may still be released and nulled later.
        FutureTask futureTask = new FutureTask(new Callable() {
            @Override
            public Long call() throws Exception {
                try {
                    mUrlMediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mUrlMediaPlayer = null;
                return null;
            }
        });
        // The FutureTask is submitted as a Runnable, so waiting on futureTask itself is what
        // observes completion.
        mPlayerThreadExecutor.submit(futureTask);
        try {
            futureTask.get(stopWaitTime, TimeUnit.MILLISECONDS);
            ReportUtil.libRes(ReportUtil.TAG.NETPLAYERSTOP,"task","releaseSync over");
        } catch (TimeoutException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP,"reason","time out");
        } catch (ExecutionException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP,"reason","ExecutionException");
        } catch (InterruptedException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP,"reason","time out");
        }
    }

    @Override
    public void stopSync() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP,"task","stopSync outthread");
        FutureTask futureTask = new FutureTask(new Callable() {
            @Override
            public Long call() throws Exception {
                try {
                    mUrlMediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    mINetPlayerListener.onError(-999);
                }
                return null;
            }
        });
        mPlayerThreadExecutor.submit(futureTask);
        try {
            futureTask.get(stopWaitTime, TimeUnit.MILLISECONDS);
            ReportUtil.libRes(ReportUtil.TAG.NETPLAYERSTOP,"task","stopSync over");
        } catch (TimeoutException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP,"reason","time out");
        } catch (ExecutionException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP,"reason","ExecutionException");
        } catch (InterruptedException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP,"reason","time out");
        }
    }

    @Override
    public long getCurrentPosition() {
        // Blocks the caller behind every task already queued, for up to waitTime. It returns -1
        // when there is no player, on timeout, or on an execution or interruption failure.
        FutureTask futureTask = new FutureTask(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return mUrlMediaPlayer != null ? mUrlMediaPlayer.getCurrentPosition() : null;
            }
        });
        mPlayerThreadExecutor.submit(futureTask);
        Long currentPosition=null;
        try {
            try {
                currentPosition = (Long) futureTask.get(waitTime, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                e.printStackTrace();
                return -1;
            }
            if (currentPosition == null) {
                return -1;
            }
            return currentPosition;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public long getDuration() {
        FutureTask futureTask = new FutureTask(new Callable<Long>() {

            @Override
            public Long call() throws Exception {
                if (mUrlMediaPlayer != null) {
                    return mUrlMediaPlayer.getDuration();
                }
                return null;
            }
        });
        mPlayerThreadExecutor.submit(futureTask);
        Long currentPosition=null;
        try {
            try {
                currentPosition = (Long) futureTask.get(waitTime,TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                e.printStackTrace();
                return -1;
            }
            if (currentPosition == null) {
                return -1;
            }
            return currentPosition;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void seek(final long ms) {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSEEK,"task","seek outthread");
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSEEK,"task","seek inthread");
                    try {
                        mUrlMediaPlayer.seekTo(ms);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                }
            }
        });
    }

    @Override
    public void setVolume(final int volume) {
    }


    @Override
    public void setListener(INetPlayerListener iNetPlayerListener) {
        mINetPlayerListener = iNetPlayerListener;
    }

    @Override
    public void seekPosition(float Position) {
        this.position=Position;
    }

    @Override
    public void play(Builder builder) {
        play(builder, true);
    }


}
