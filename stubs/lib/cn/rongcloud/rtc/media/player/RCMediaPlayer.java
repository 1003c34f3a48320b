package cn.rongcloud.rtc.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for RongCloud's IJK-based RCMediaPlayer, whose native decoder cannot load here. It takes a data source,
 * ends preparation through the listener (on the creating thread's looper, else the main one), reports the start of
 * playback through the info listener and keeps its playing state and position; it decodes nothing, so it renders no
 * frames and gives no PCM.
 */
public class RCMediaPlayer implements IMediaPlayer {
    /** The info code of audio rendering start. */
    private static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    private final Handler mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Long> mOptions = new HashMap<>();
    private String mDataSource;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private boolean mRenderingStarted;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private long mPositionMs;
    private long mStartedAt;
    private MediaInfo mMediaInfo;
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnTimedSeiListener mOnTimedSeiListener;
    private OnPcmCallbackListener mOnPcmCallbackListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Does nothing in this stub, whereas an IJK-based player loads its native libraries through
     * this call.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        mDataSource = path;
    }

    /**
     * Options are only recorded under "category:name" and never read, so they change nothing here;
     * an IJK-based player passes them on to its native player.
     */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    /**
     * Looping is only stored: playback never reaches an end in this stub, so it never restarts.
     */
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * The volumes are only stored, because this stub plays no sound.
     */
    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setDisplay(SurfaceHolder holder) {
        mSurface = holder == null ? null : holder.getSurface();
    }

    /** Ends preparation through the prepared listener, or the error listener when no data source was taken. */
    public void prepareAsync() {
        final String source = mDataSource;
        mHandler.post(() -> {
            if (source == null || !source.equals(mDataSource)) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(this, 1, 0);
                }
                return;
            }
            mPrepared = true;
            mMediaInfo = new MediaInfo();
            mMediaInfo.mMeta = new RCMediaMeta();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
        });
    }

    @Override
    public void start() {
        if (mPrepared && !mPlaying) {
            mPlaying = true;
            mStartedAt = SystemClock.elapsedRealtime();
            if (!mRenderingStarted) {
                mRenderingStarted = true;
                mHandler.post(() -> {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                    }
                });
            }
        }
    }

    public void pause() {
        if (mPlaying) {
            mPositionMs = getCurrentPosition();
            mPlaying = false;
        }
    }

    public void stop() {
        pause();
        mPrepared = false;
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPrepared = false;
        mRenderingStarted = false;
        mDataSource = null;
        mPositionMs = 0;
        mMediaInfo = null;
        mOptions.clear();
    }

    public void release() {
        reset();
        mSurface = null;
        setOnPreparedListener(null);
        setOnInfoListener(null);
        setOnErrorListener(null);
        setOnVideoSizeChangedListener(null);
        setOnTimedSeiListener(null);
        setOnPcmCallbackListener(null);
        setOnCompletionListener(null);
        setOnSeekCompleteListener(null);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        return mPlaying ? mPositionMs + SystemClock.elapsedRealtime() - mStartedAt : mPositionMs;
    }

    /** A live source has no known length. */
    @Override
    public long getDuration() {
        return 0;
    }

    public void seekTo(long msec) {
        mPositionMs = Math.max(0, msec);
        mStartedAt = SystemClock.elapsedRealtime();
        mHandler.post(() -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    /**
     * Always 0 in this stub, because nothing is decoded; an IJK-based player reports the decoded
     * video's width and height here.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    /**
     * These statistics are all fixed at 0 in this stub, where an IJK-based player reports measured
     * network speed, decoder, frame rates and bit rates.
     */
    public long getTcpSpeed() {
        return 0;
    }

    public int getVideoDecoder() {
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public long getVideoBitRate() {
        return 0;
    }

    public long getAudioBitRate() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * The video-size, SEI, PCM and completion listeners are stored but never called by this stub.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnTimedSeiListener(OnTimedSeiListener listener) {
        mOnTimedSeiListener = listener;
    }

    public void setOnPcmCallbackListener(OnPcmCallbackListener listener) {
        mOnPcmCallbackListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
