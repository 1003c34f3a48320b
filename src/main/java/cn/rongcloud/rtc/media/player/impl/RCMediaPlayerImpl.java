/*
 * Wraps a native RCMediaPlayer behind IRCRTCMediaPlayer. It configures the native player once,
 * opens URLs, and sends decoded media to a render view and to optional frame listeners. Video
 * reaches Java through a SurfaceTexture helper, and each texture callback feeds both the view and
 * the video listener. Audio arrives as PCM callbacks for the audio listener. State updates are
 * messages handled on a dedicated state HandlerThread, which records mCurrentState and forwards
 * them to the event listener wrapper, and that wrapper is built on a second callback thread. open
 * is accepted only while mCurrentState is IDE, and destroy tears down the native player, the
 * texture helper and both threads.
 */
package cn.rongcloud.rtc.media.player.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.MediaInfo;
import cn.rongcloud.rtc.media.player.RCMediaMeta;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerAudioFrame;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerStreamType;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerVideoFrame;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;
import cn.rongcloud.rtc.media.player.impl.callback.MediaPlayerEventListenerWrapper;
import cn.rongcloud.rtc.media.player.impl.callback.PlayerNativeListener;
import cn.rongcloud.rtc.media.player.utils.MediaPlayerUtils;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

import java.util.ArrayList;

public class RCMediaPlayerImpl implements IRCRTCMediaPlayer {
    /**
     * Message codes read by the state handler. Code 1 carries a state code in arg1. Code 2 carries
     * only an error code in arg1 and keeps the last state. Code 3 carries a state in arg1 and an
     * error in arg2.
     */
    public static final int PLAYER_STATE_CHANGED_NOTIFY = 1;
    public static final int PLAYER_ERROR_NOTIFY = 2;
    public static final int PLAYER_STATE_ERROR_NOTIFY = 3;
    /**
     * Used as the divisor that turns the public 0..100 volume into the native 0.0..1.0 gain.
     */
    private static final int MAX_VOLUME = 100;

    private final String mPlayerId;
    private RCMediaPlayer mMediaPlayer = null;
    private RCRTCSurfaceTextureHelper mTextureHelper;
    private Handler mMediaPlayerCallbackHandler = null;
    private MediaPlayerEventListenerWrapper mMediaPlayerEventListenerWrapper = null;
    private RCRTCBaseView mBaseView = null;
    private PlayerNativeListener mPlayerNativeListener;
    private RCRTCMediaPlayerVideoFrameListener mVideoFrameListener;
    private RCRTCMediaPlayerAudioFrameListener mAudioFrameListener;
    private RCRTCMediaPlayerInputStream mPlayerInputStream;
    /**
     * -1 means the volume was never set, and the first open then applies a default of 100.
     */
    private int mVolume = -1;
    /**
     * The same instance is returned by every getStreamInfo call, so callers hold a list that the
     * next successful call clears and refills.
     */
    private final ArrayList<RCRTCMediaInfo> mMediaInfoArrayList = new ArrayList<>(2);
    // 上一次发送的状态, 播放状态用来提供 RCRTCMediaPlayerError
    private RCRTCMediaPlayerState mCurrentState = RCRTCMediaPlayerState.IDE;
    /**
     * Nulled by unRegisterEventListenerInternal and destroy, and rebuilt by open when missing.
     */
    private Handler mMediaPlayerStateHandler = null;

    /**
     * The native player and both handler threads are created right away, so a new instance can be
     * opened without further setup.
     */
    public RCMediaPlayerImpl(String playerId) {
        mPlayerId = playerId;
        checkPlayerNotAvailable();
    }

    /**
     * Does nothing once mMediaPlayer exists, so repeated calls from open are cheap. The callback
     * thread is started before the native player because registerEventListener hands its handler
     * to the wrapper. The libraries are loaded before the player is constructed.
     */
    private void checkPlayerNotAvailable() {
        if (mMediaPlayer != null) {
            return;
        }
        initCallBackHandlerThread();
        RCMediaPlayer.loadLibrariesOnce(null);
        RCMediaPlayer.native_profileBegin("lib_RongRTC_player.so");
        mMediaPlayer = new RCMediaPlayer();
        RCMediaPlayer.native_setLogLevel(3);
        setOption(mMediaPlayer);
        initPlayerStateHandlerThread();
        // Resets the tracked state so that the IDE check in open accepts the first call.
        mCurrentState = RCRTCMediaPlayerState.IDE;
        PlayerReportUtil.appRes("MediaPlayerCreate", "id", mPlayerId);
    }

    /**
     * Created lazily and shared by open and setVideoView, so whichever runs first builds it and
     * the other reuses it. It takes the engine's EGL context, so its texture can be drawn by views
     * tied to the same engine.
     */
    private void createSurfaceTextureHelper() {
        if (mTextureHelper != null) {
            return;
        }
        mTextureHelper = RCRTCSurfaceTextureHelper.create(
            "TextureThread_" + mPlayerId, RTCEngineImpl.getInstance().getEglBaseContext());
        // Every texture produced by the player surface is wrapped twice. It becomes a VideoFrame
        // for the attached view and a plain RCRTCMediaPlayerVideoFrame carrying the same id, size,
        // rotation, timestamp and matrix for the listener.
        mTextureHelper.startListening(new RCRTCSurfaceTextureHelper.Sink() {
            @Override
            public void onTexture(int width, int height, int textureId,
                float[] transformMatrix, int rotation, long timestampNs) {
                // An OES texture buffer bound to the helper's handler and YUV converter, with no
                // release callback.
                final TextureBufferImpl buffer =
                    new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, textureId,
                        RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix),
                        mTextureHelper.getHandler(), mTextureHelper.getYuvConverter(), null);
                final VideoFrame frame = new VideoFrame(buffer, rotation, timestampNs);
                RCRTCMediaPlayerVideoFrame videoFrame =
                    new RCRTCMediaPlayerVideoFrame(textureId, width, height, rotation,
                        timestampNs, transformMatrix);
                // The view and the listener are independent, and either one may be null, in which
                // case that sink is skipped.
                if (mBaseView != null) {
                    mBaseView.onFrame(frame);
                }
                if (mVideoFrameListener != null) {
                    mVideoFrameListener.onFrame(videoFrame);
                }
            }
        });
    }

    /**
     * The looper of this thread is handed to each MediaPlayerEventListenerWrapper, so listener
     * callbacks run there and not on the player or state threads.
     */
    private void initCallBackHandlerThread() {
        HandlerThread callBackHandlerThread = new HandlerThread("MediaPlayerCallbackThread_" + mPlayerId);
        callBackHandlerThread.start();
        mMediaPlayerCallbackHandler = new Handler(callBackHandlerThread.getLooper());
    }

    private void initPlayerStateHandlerThread() {
        HandlerThread callBackHandlerThread = new HandlerThread("PlayerStateChangedThread_" + mPlayerId);
        callBackHandlerThread.start();
        // Every state notification is serialised on this thread, which is the only writer of
        // mCurrentState apart from construction and destroy.
        mMediaPlayerStateHandler = new Handler(callBackHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // For example, a message with what 3, arg1 set to a state code and arg2 set to
                    // an error code reports both values at once.
                    case PLAYER_STATE_ERROR_NOTIFY:{
                        onPlayerStateChanged(RCRTCMediaPlayerState.getState(msg.arg1),
                            RCRTCMediaPlayerError.getMediaPlayerError(msg.arg2));
                        break;
                    }
                    case PLAYER_STATE_CHANGED_NOTIFY:{
                        onPlayerStateChanged(RCRTCMediaPlayerState.getState(msg.arg1),
                            RCRTCMediaPlayerError.NONE);
                        break;
                    }
                    // Reuses the last recorded state, so an error that arrives while PLAYING is
                    // reported as PLAYING together with that error.
                    case PLAYER_ERROR_NOTIFY:{
                        onPlayerStateChanged(mCurrentState,
                            RCRTCMediaPlayerError.getMediaPlayerError(msg.arg1));
                        break;
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well, and that
                // method is not overridden here.
                return false;
            }
        });
    }

    /**
     * The state is recorded before the listener check, so open and play still see transitions when
     * no listener is registered. Without a wrapper the event is only reported as a library error
     * and then dropped.
     */
    private void onPlayerStateChanged(RCRTCMediaPlayerState state, RCRTCMediaPlayerError error) {
        mCurrentState = state;
        if (mMediaPlayerEventListenerWrapper == null) {
            PlayerReportUtil.libError("MediaPlayerRegisterEventListener",
                "state|error|desc", new Object[]{state.name(), error.name(), "onPlayerStateChanged.MediaPlayerEventListenerWrapper is empty"});
            return;
        }
        mMediaPlayerEventListenerWrapper.onPlayerStateChanged(this, state, error);
    }

    private void setOption(RCMediaPlayer mediaPlayer) {
        // Every option is passed as a long. The first argument is the option category expected by
        // the native player.
        mediaPlayer.setOption(4, "max-cached-duration", 3000L);
        mediaPlayer.setOption(4, "start-on-prepared", 0L);
        mediaPlayer.setOption(4, "mediacodec", 0L);
        mediaPlayer.setOption(1, "max-fps", 15L);
        mediaPlayer.setOption(1, "http-detect-range-support", 0L);
        mediaPlayer.setOption(2, "skip_loop_filter", 48L);
        mediaPlayer.setOption(4, "framedrop", 1L);
        // Looping is enabled, so playback repeats instead of ending.
        mediaPlayer.setLooping(true);
        // 1024 * 1024 gives a buffer limit of 1,048,576.
        mediaPlayer.setOption(1, "max-buffer-size", 1024L * 1024);
        mediaPlayer.setOption(4, "packet-buffering", 0L);
        mediaPlayer.setOption(4, "min-frames", 50000L);
        mediaPlayer.setOption(1, "fpsprobesize", 1L);
        //DNS缓存3小时
        mediaPlayer.setOption(1, "dns_cache_timeout", 3L * 60 * 60 * 1000);
        //重连延迟
        mediaPlayer.setOption(1, "rong-livereconnect-delay", 300L);
        //audio_filter
        mediaPlayer.setOption(4, "pcm-callback-mode", 1L);
        mediaPlayer.setOption(4, "enable-audio-filter-sink-channels", 1L);
        mediaPlayer.setOption(4, "audio-filter-sink-channels", 1L);
        mediaPlayer.setOption(4, "enable-audio-filter-sink-freq", 1L);
        mediaPlayer.setOption(4, "audio-filter-sink-freq", 8000L);
    }

    /**
     * Quitting the state looper stops state delivery: the handler is nulled and the next open
     * recreates it.
     */
    private void unRegisterEventListenerInternal() {
        if (mMediaPlayerStateHandler != null) {
            if (mMediaPlayerStateHandler.getLooper() != null) {
                mMediaPlayerStateHandler.getLooper().quitSafely();
            }
        }
        mMediaPlayerStateHandler = null;
        // The wrapper is released only when one exists, so calling this twice is harmless.
        if (mMediaPlayerEventListenerWrapper == null) {
            return;
        }
        mMediaPlayerEventListenerWrapper.release();
        mMediaPlayerEventListenerWrapper = null;
    }

    @Override
    public void destroy() {
        // The listeners are detached before stop and reset so that callbacks raised during
        // teardown no longer reach this object. stop is guarded because it throws
        // IllegalStateException when the player was never started.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        RCMediaPlayer.native_profileEnd();
        // Clearing the list also empties any list a caller got earlier from getStreamInfo, because
        // both refer to the same instance.
        mMediaInfoArrayList.clear();
        mPlayerInputStream = null;
        if (mTextureHelper != null) {
            mTextureHelper.dispose();
            mTextureHelper = null;
        }
        if (mMediaPlayerStateHandler != null) {
            mMediaPlayerStateHandler.getLooper().quitSafely();
            mMediaPlayerStateHandler = null;
        }
        RCMediaPlayer.native_profileEnd();
        // The state handler has already quit at this point, so the final IDE state is delivered
        // directly on the calling thread.
        onPlayerStateChanged(RCRTCMediaPlayerState.IDE, RCRTCMediaPlayerError.NONE);
        mPlayerNativeListener = null;
        // quitSafely still lets messages already due on the callback thread run before it stops.
        if (mMediaPlayerCallbackHandler != null) {
            if (mMediaPlayerCallbackHandler.getLooper() != null) {
                mMediaPlayerCallbackHandler.getLooper().quitSafely();
            }
        }
        PlayerReportUtil.appRes("MediaPlayerDestroy", "id", mPlayerId);
    }

    @Override
    public ArrayList<RCRTCMediaInfo> getStreamInfo() {
        // Reads the metadata of the currently opened source, so it needs an opened and prepared
        // source to return any streams.
        final MediaInfo mediaInfo = mMediaPlayer.getMediaInfo();
        RCMediaMeta meta = mediaInfo.mMeta;
        // With no metadata the previous list is returned unchanged rather than emptied.
        if (meta == null || meta.mStreams.size() == 0) {
            PlayerReportUtil.appError("MediaPlayerGetMediaInfo", "id|desc",
                new Object[]{mPlayerId, "meta is empty"});
            return mMediaInfoArrayList;
        }
        if (mMediaInfoArrayList != null) {
            mMediaInfoArrayList.clear();
        }
        // Null entries and streams of unknown type are reported and skipped, so the list can be
        // shorter than the stream count.
        for (final RCMediaMeta.IjkStreamMeta ijkStreamMeta : mediaInfo.mMeta.mStreams) {
            if (ijkStreamMeta == null) {
                PlayerReportUtil.appError("MediaPlayerGetMediaInfo", "id|desc",
                    new Object[]{mPlayerId, "data is empty"});
                continue;
            }
            final RCRTCMediaInfoImpl mediaInfoData = new RCRTCMediaInfoImpl();
            if (ijkStreamMeta.mType.equalsIgnoreCase("video")) {
                int fps = 0;
                // Integer division, so 30000 / 1001 yields 29. A zero numerator or denominator
                // leaves the rate at 0.
                if (ijkStreamMeta.mFpsDen != 0 && ijkStreamMeta.mFpsNum != 0) {
                    fps = ijkStreamMeta.mFpsNum / ijkStreamMeta.mFpsDen;
                }
                mediaInfoData.setStreamType(RCRTCMediaPlayerStreamType.VIDEO);
                mediaInfoData.setVideoFrameRate(fps);
                // The bitrate comes from the player as a whole, not from this stream's metadata.
                mediaInfoData.setVideoBitRate(mMediaPlayer.getVideoBitRate());
                mediaInfoData.setVideoWidth(ijkStreamMeta.mWidth);
                mediaInfoData.setVideoHeight(ijkStreamMeta.mHeight);
                mMediaInfoArrayList.add(mediaInfoData);
            } else if (ijkStreamMeta.mType.equalsIgnoreCase("audio")) {
                long channelLayout = ijkStreamMeta.mChannelLayout;
                // Layout 0x4 is reported as 1 channel and 0x3 as 2. Any other layout is passed
                // through as its raw value cast to int.
                int lastNumber = (int) channelLayout;
                if (channelLayout == 0x4L) {
                    lastNumber = 1;
                } else if (channelLayout == 0x3L) {
                    lastNumber = 2;
                }
                mediaInfoData.setStreamType(RCRTCMediaPlayerStreamType.AUDIO);
                mediaInfoData.setAudioBitRate(mMediaPlayer.getAudioBitRate());
                mediaInfoData.setAudioChannels(lastNumber);
                mediaInfoData.setAudioSampleRate(ijkStreamMeta.mSampleRate);
                mMediaInfoArrayList.add(mediaInfoData);
            } else {
                PlayerReportUtil.appError("MediaPlayerGetMediaInfo", "id|desc",
                    new Object[]{mPlayerId, "unknown type"});
            }
        }
        PlayerReportUtil.appRes("MediaPlayerGetMediaInfo", "id|size",
            mPlayerId, mMediaInfoArrayList.size());
        return mMediaInfoArrayList;
    }

    @Override
    public RCRTCBaseView getVideoView() {
        PlayerReportUtil.appRes("MediaPlayerGetVideoView", "id|videoView",
            mPlayerId, mBaseView==null?"null":String.valueOf(mBaseView.hashCode()));
        return mBaseView;
    }

    /**
     * Returns -1 until setVolume succeeds or the first open applies the default.
     */
    @Override
    public int getVolume() {
        PlayerReportUtil.appRes("MediaPlayerGetVolume", "id|volume", mPlayerId, mVolume);
        return mVolume;
    }

    @Override
    public int open(String url) {
        // The state thread is rebuilt here because unregistering the event listener quits it.
        checkPlayerNotAvailable();
        if (mMediaPlayerStateHandler == null) {
            initPlayerStateHandlerThread();
        }
        // Returns an error code instead of throwing. Because mCurrentState is written on the state
        // thread, it reflects the last state delivered there.
        if (mCurrentState != RCRTCMediaPlayerState.IDE) {
            return RCRTCMediaPlayerError.ONLY_PLAYER_IDLE_CALLS_OPEN_METHOD.getValue();
        }
        MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.OPENING);
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            StringBuilder ijkUrlBuilder = new StringBuilder();
            // Only URLs ending in ".flv" get the prefix. For example, "a.flv" becomes
            // "ijklivehook:a.flv" and "a.mp4" is left unchanged.
            if (url.endsWith(".flv")) {
                ijkUrlBuilder.append("ijklivehook:");
            }
            ijkUrlBuilder.append(url);
            url = ijkUrlBuilder.toString();
            mMediaPlayer.setDataSource(url);
            createSurfaceTextureHelper();
            // A fresh native listener is built on each open. It ignores size reports with a
            // non-positive width or height, and it resizes the shared texture to match the video.
            mPlayerNativeListener = new PlayerNativeListener(this, mMediaPlayerStateHandler) {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    if (width <= 0 || height <= 0) {
                        return;
                    }
                    super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                    if (mTextureHelper != null) {
                        mTextureHelper.setTextureSize(width, height);
                    }
                }
            };
            // May pass null when no listener is registered yet. registerEventListener later pushes
            // its wrapper to this listener.
            mPlayerNativeListener.setMediaPlayerEventListenerWrapper(mMediaPlayerEventListenerWrapper);
            // 设置播放器 callback
            mMediaPlayer.setOnErrorListener(mPlayerNativeListener);
            mMediaPlayer.setOnPreparedListener(mPlayerNativeListener);
            mMediaPlayer.setOnInfoListener(mPlayerNativeListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerNativeListener);
            mMediaPlayer.setOnTimedSeiListener(mPlayerNativeListener);
            // Audio frames are built only when a listener is set. The callback always returns 0.
            mMediaPlayer.setOnPcmCallbackListener(new IMediaPlayer.OnPcmCallbackListener() {
                @Override
                public int onPcmCallback(IMediaPlayer mp, byte[] data, int dataSize, int sampleRate, int channels, int sampleFmt, int channelLayout, int dataBufSize) {
                    if (mAudioFrameListener != null) {
                        RCRTCMediaPlayerAudioFrame audioFrame = new RCRTCMediaPlayerAudioFrame(data, channels, sampleRate, dataSize);
                        mAudioFrameListener.onFrame(audioFrame);
                    }
                    return 0;
                }
            });
            if (mVolume == -1) {
                setVolume(100);
            }
            // Preparation is asynchronous, so NONE means only that opening started. Later progress
            // arrives through the native listener.
            mMediaPlayer.prepareAsync();
            PlayerReportUtil.appRes("MediaPlayerOpen", "url|id", url, mPlayerId);
            return RCRTCMediaPlayerError.NONE.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerReportUtil.appError("MediaPlayerOpen", "id|desc", new Object[]{url, e});
            // A failed open returns the state to IDE so that open can be called again.
            MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.IDE);
            return RCRTCMediaPlayerError.INTERNAL_ERROR.getValue();
        }
    }

    @Override
    public int pause() {
        try {
            mMediaPlayer.pause();
            // PAUSE is announced only after the native pause succeeds. A thrown
            // IllegalStateException leaves the state unchanged.
            MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.PAUSE);
            PlayerReportUtil.appRes("MediaPlayerPause", "id", mPlayerId);
            return RCRTCMediaPlayerError.NONE.getValue();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            PlayerReportUtil.appError("MediaPlayerPause", "id|desc", new Object[]{mPlayerId, e});
            return RCRTCMediaPlayerError.INTERNAL_ERROR.getValue();
        }
    }

    @Override
    public int play() {
        try {
            if (mPlayerNativeListener != null) {
                // The native listener is marked as prepared before start is called.
                mPlayerNativeListener.setPrepared(true);
            }
            mMediaPlayer.start();
            PlayerReportUtil.appRes("MediaPlayerPlay", "id", mPlayerId);
            // PLAYING is announced here only when resuming from PAUSE, judged by the last state
            // delivered on the state thread.
            if (mCurrentState == RCRTCMediaPlayerState.PAUSE) {
                MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.PLAYING);
            }
            return RCRTCMediaPlayerError.NONE.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerReportUtil.appError("MediaPlayerPlay", "id|desc", new Object[]{mPlayerId, e});
            return RCRTCMediaPlayerError.INTERNAL_ERROR.getValue();
        }
    }

    @Override
    public void registerAudioFrameListener(RCRTCMediaPlayerAudioFrameListener listener) {
        // Passing null clears the listener. Frames are delivered on whichever thread runs the PCM
        // callback.
        this.mAudioFrameListener = listener;
        PlayerReportUtil.appRes("MediaPlayerRegisterAudioFrameListener", "id|listener",
            mPlayerId, listener==null?"":String.valueOf(listener.hashCode()));
    }

    @Override
    public void registerEventListener(RCRTCMediaPlayerEventListener listener) {
        // A null listener unregisters instead, which also quits the state thread until the next
        // open.
        if (listener == null) {
            unRegisterEventListenerInternal();
            return;
        }
        // Each call builds a new wrapper bound to the callback thread.
        mMediaPlayerEventListenerWrapper = new MediaPlayerEventListenerWrapper(mMediaPlayerCallbackHandler, mPlayerId);
        mMediaPlayerEventListenerWrapper.setListener(listener);
        // Updates an already opened player, so events from the current playback reach the new
        // listener.
        if (mPlayerNativeListener != null) {
            mPlayerNativeListener.setMediaPlayerEventListenerWrapper(mMediaPlayerEventListenerWrapper);
        }
        PlayerReportUtil.appRes("MediaPlayerRegisterEventListener", "id|listener",
            mPlayerId, String.valueOf(listener.hashCode()));
    }

    @Override
    public void registerVideoFrameListener(RCRTCMediaPlayerVideoFrameListener listener) {
        // Frames are delivered on the texture helper's thread. Passing null stops delivery.
        this.mVideoFrameListener = listener;
        PlayerReportUtil.appRes("MediaPlayerRegisterVideoFrameListener", "id|listener",
            mPlayerId, listener==null?"null":String.valueOf(listener.hashCode()));
    }

    @Override
    public void setRenderMode(RendererCommon.ScalingType scalingType) {
        // Does nothing until a view is attached.
        if (mBaseView != null) {
            mBaseView.setScalingType(scalingType);
        }
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        // A null view detaches the output surface, so decoded video stops reaching the texture
        // helper and the old view.
        if (view == null) {
            mMediaPlayer.setSurface(null);
            mBaseView = null;
            return;
        }
        mBaseView = view;
        // Each view gets its own input stream and a new Surface wrapping the shared
        // SurfaceTexture, so any later texture callbacks feed this view.
        mPlayerInputStream = new RCRTCMediaPlayerInputStream();
        mBaseView.init(RTCEngineImpl.getInstance().getEglBaseContext(), mPlayerInputStream);
        createSurfaceTextureHelper();
        final Surface surface = new Surface(mTextureHelper.getSurfaceTexture());
        mMediaPlayer.setSurface(surface);
        PlayerReportUtil.appRes("MediaPlayerSetVideoView", "id|videoView",
            mPlayerId, String.valueOf(view.hashCode()));
    }

    @Override
    public int setVolume(int volume) {
        // The accepted range is 0 to 100 inclusive. A value outside it leaves mVolume unchanged
        // and returns PARAMS_ILLEGAL.
        if (volume < 0 || volume > 100) {
            PlayerReportUtil.appError("MediaPlayerSetVolume", "id|desc",
                new Object[]{mPlayerId, "the param volume is illegal:"+volume});
            return RCRTCMediaPlayerError.PARAMS_ILLEGAL.getValue();
        }
        mVolume = volume;
        // For example, 50 becomes 0.5f, and that gain is applied to both the left and right
        // channels.
        float cameraVolume = volume / (float) (MAX_VOLUME);
        mMediaPlayer.setVolume(cameraVolume, cameraVolume);
        PlayerReportUtil.appRes("MediaPlayerSetVolume", "id|volume",
            mPlayerId, cameraVolume);
        return RCRTCMediaPlayerError.NONE.getValue();
    }

    @Override
    public void unRegisterAudioFrameListener() {
        // Only clears the reference, so PCM callbacks still run but build no frames.
        this.mAudioFrameListener = null;
    }

    @Override
    public void unRegisterEventListener() {
        // Also quits the state thread, so state changes stop until open rebuilds it.
        unRegisterEventListenerInternal();
    }

    @Override
    public void unRegisterVideoFrameListener() {
        // Texture callbacks still reach the view, if one is attached.
        this.mVideoFrameListener = null;
    }
}
