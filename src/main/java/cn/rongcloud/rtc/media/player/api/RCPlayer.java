/*
 * Plays a live stream through one native media player and, when a view is given, shows its frames
 * in that view. prepare tears down any earlier player, configures a fresh one, points it at the
 * uri and starts asynchronous preparation. Decoded frames go into a SurfaceTexture owned by a
 * texture helper, whose sink wraps each OES texture in a VideoFrame for the view. SEI messages
 * from the stream go to the video listener of the current room's CDN stream, which is looked up at
 * prepare time. pause releases the player but keeps path, frame rate and view so restore can
 * rebuild it; release also drops those and releases the view. No method locks, and RCPlayerEngine
 * calls them all from its one work thread.
 */
package cn.rongcloud.rtc.media.player.api;

import android.text.TextUtils;
import android.view.Surface;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.RCRTCVideoCDNInputStreamEventListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoInputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.media.player.RCTimedSei;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RCPlayer implements IPlayer {

    private static final String TAG = "RCPlayer";
    /**
     * Null before the first prepare and after pause, release or a switch teardown; each prepare
     * creates a new instance.
     */
    private RCMediaPlayer mMediaPlayer;

    /**
     * Replaced on every prepare and cleared on teardown; start records the start state on it only
     * while it is set.
     */
    private PlayerEventListener mPlayerEventListener;
    /**
     * Last prepared uri, kept through pause so restore can reuse it; emptied by release.
     */
    private String mPath = "";
    /**
     * Receives SEI payloads; it is only ever assigned, so a prepare that finds no matching CDN
     * listener keeps the one from an earlier prepare.
     */
    private RCRTCVideoCDNInputStreamEventListener mCDNInputStreamEventListener;
    /**
     * Frame rate of the last prepare, reused by restore; reset to 0 by release.
     */
    private int mFPS = 0;
    /**
     * Owns the SurfaceTexture the player renders into; created only when prepare gets a non-null
     * view.
     */
    private RCRTCSurfaceTextureHelper textureHelper;
    /**
     * Kept through pause and switches, so restore and switchPlaybackAddress render into the same
     * view.
     */
    private RCRTCBaseView mVideoView;

    /**
     * Protected, so instances come from this package or from subclasses; RCPlayerEngine creates
     * one on its work thread.
     */
    protected RCPlayer(){
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayer init");

    }

    @Override
    public void quitLooper() {
    }

    /**
     * Starts only when a player exists; any failure is reported and swallowed, never thrown to the
     * caller.
     */
    private void _start(){
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "_start");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player _start error : " + e.getMessage());
        }
    }

    /**
     * Walks engine room, then its CDN stream, then that stream's event listener, checking the type
     * at each step; any null or other type leaves the field unchanged.
     */
    private void initInputStreamEventListener() {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room != null && room instanceof RCRoomImpl) {
            RCRoomImpl roomImpl = (RCRoomImpl) room;
            if (roomImpl != null) {
                RCRTCCDNInputStream stream = roomImpl.getCDNStream();
                if (stream != null && stream instanceof RCRTCCDNInputStreamImpl) {
                    RCRTCCDNInputStreamImpl cdnInputStream = (RCRTCCDNInputStreamImpl) stream;
                    if (cdnInputStream != null) {
                         RCRTCVideoInputStreamEventListener listener = cdnInputStream.getStreamEventListener();
                        if (listener != null && listener instanceof RCRTCVideoCDNInputStreamEventListener) {
                            mCDNInputStreamEventListener = (RCRTCVideoCDNInputStreamEventListener) listener;
                        }
                    }
                }
            }
        }
    }

    /**
     * Any earlier helper is stopped and disposed first, so only one helper feeds onSink. The new
     * helper gets the engine's EGL base context, so its OES textures live in that shared context.
     * If creation fails, the method returns before setSurface and the player gets no surface.
     */
    private void onSetSurface() {
        if (textureHelper != null) {
            textureHelper.stopListening();
            textureHelper.dispose();
        }
        textureHelper = RCRTCSurfaceTextureHelper.create("RCPlayer_TextureHelperThread", RTCEngineImpl.getInstance().getEglBaseContext());
        if (textureHelper == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "create RCRTCSurfaceTextureHelper failed");
            return;
        }
        try {
            textureHelper.startListening(
                    new RCRTCSurfaceTextureHelper.Sink() {
                        @Override
                        public void onTexture(int width, int height, int oesTextureId, float[] mtx, int rotation, long timestampNs) {
                            RCPlayer.this.onSink(width, height, oesTextureId, mtx, rotation, timestampNs);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "textureHelper.startListening.Exception:" + e.getMessage());
        }

        // The player draws decoded frames into the helper's SurfaceTexture through this Surface,
        // and the registered sink then hands each frame to onSink.
        Surface surface = new Surface(textureHelper.getSurfaceTexture());
        mMediaPlayer.setSurface(surface);
    }

    /**
     * Called by the helper for each frame. The fields are copied into locals so the whole call
     * works on one view and helper even if the fields are replaced meanwhile. Frames are dropped
     * while no view is set.
     */
    private void onSink(int width, int height, int oesTextureId, float[] mtx, int rotation, long timestampNs) {
        RCRTCBaseView mVideoView = this.mVideoView;
        RCRTCSurfaceTextureHelper textureHelper = this.textureHelper;
        FinLog.e(TAG, "onSink -- >" + mVideoView);
        if (mVideoView == null) {
            FinLog.e(TAG, "RCRTCBaseView is null");
            return;
        }
        // Wraps the OES texture in a buffer, with the transform matrix converted to the Android
        // graphics form; the helper's handler and YUV converter go along with it.
        TextureBufferImpl buffer = new TextureBufferImpl(
                width,
                height,
                VideoFrame.TextureBuffer.Type.OES,
                oesTextureId,
                RendererCommon.convertMatrixToAndroidGraphicsMatrix(mtx),
                textureHelper.getHandler(),
                textureHelper.getYuvConverter(),
                null
        );
        VideoFrame frame = new VideoFrame(buffer, rotation, timestampNs);
        mVideoView.onFrame(frame);

    }

    /**
     * Steps run in order: tear down any earlier player, native setup, options, surface, data
     * source, listeners, then prepareAsync, so every option and callback is in place before
     * preparation begins. The listener gets onCompletion right after prepareAsync is issued, on
     * the calling thread. Any exception along the way goes to onError instead.
     */
    private void prepare_internal(final String uri, RCRTCBaseView videoView, int videoFps, int startOnPrepared, IPlayerPrepareListener prepareListener) {
        try {
            // Lets prepare be called again on a live player: the old one is stopped, reset and
            // released first.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            RCMediaPlayer.loadLibrariesOnce(null);
            // This profile is closed by native_profileEnd in both teardown paths.
            RCMediaPlayer.native_profileBegin("lib_RongRTC_player.so");
            // Stored for restore, which takes no fps argument of its own.
            this.mFPS = videoFps;
            mMediaPlayer = new RCMediaPlayer();
            // PlayerModuleUtils is pointed at the new player before its log level is read and
            // applied on the native side.
            PlayerModuleUtils.init(mMediaPlayer);
            RCMediaPlayer.native_setLogLevel(PlayerModuleUtils.getPlayerLogLevel().getCode());
            // 设置参数
            mMediaPlayer.setOption(4, "start-on-prepared", startOnPrepared);
            mMediaPlayer.setOption(4, "max-cached-duration", 3000);
            mMediaPlayer.setOption(4, "mediacodec", 0);
            mMediaPlayer.setOption(1, "max-fps", videoFps);
            //设置格式
            mMediaPlayer.setOption(1, "http-detect-range-support", 0);
            mMediaPlayer.setOption(2, "skip_loop_filter", 48);
            mMediaPlayer.setOption(4, "framedrop", 1);
            mMediaPlayer.setLooping(true);

            mMediaPlayer.setOption(1, "max-buffer-size", 1024 * 1024);
            mMediaPlayer.setOption(4, "packet-buffering", 0);
            mMediaPlayer.setOption(4, "min-frames", 50000);

            mMediaPlayer.setOption(1, "fpsprobesize", 1);
            mMediaPlayer.setOption(1, "dns_cache_timeout", (long) (1000L * 60L * 60L * 3L));

            mMediaPlayer.setOption(1, "fpsprobesize", 1);
            mMediaPlayer.setOption(1, "dns_cache_timeout", (long)(1000*60*60*3));

            //设置渲染
            mVideoView = videoView;
            FinLog.e(TAG, "onSetSurface -- " + mVideoView);
            // mVideoView is replaced even by null; with no view, no texture helper or surface is
            // created.
            if (mVideoView != null) {
                onSetSurface();
            }
            // Recorded before setDataSource, so restore sees this uri even if a later step throws.
            mPath = uri;
            // Looked up on every prepare, so SEI goes to the room that is current at that time.
            initInputStreamEventListener();

            String mCDnUriStr = uri;
            mMediaPlayer.setOption(1, "rong-livereconnect-delay", 300);

            mMediaPlayer.setDataSource("ijklivehook:" + mCDnUriStr);
            //播放事件
            mPlayerEventListener = new PlayerEventListener(this) {
                @Override
                public void onTimedSei(IMediaPlayer mp, RCTimedSei timedSei) {
                    super.onTimedSei(mp, timedSei);
                    if (mCDNInputStreamEventListener != null) {
                        if (timedSei != null) {
                            mCDNInputStreamEventListener.onReceiveSEI(timedSei.getMsgSei());
                        }
                    }
                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    // Sizes of 0 or below are ignored entirely, so neither the base listener nor
                    // the texture sees them; for example, 1280x720 resizes the helper's texture to
                    // 1280x720.
                    if(width > 0 && height > 0){
                        super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                        RCRTCSurfaceTextureHelper helper = textureHelper;
                        if (helper != null) {
                            try {
                                helper.setTextureSize(width, height);
                            }catch (Exception e){
                                e.printStackTrace();
                                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "setTextureSizeException:" + e.getMessage());
                            }
                        }
                    }
                }
            };
            // One object serves all five callbacks. They are registered before prepareAsync so no
            // early prepare or error event is missed.
            mMediaPlayer.setOnErrorListener(mPlayerEventListener);
            mMediaPlayer.setOnPreparedListener(mPlayerEventListener);
            mMediaPlayer.setOnInfoListener(mPlayerEventListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerEventListener);
            mMediaPlayer.setOnTimedSeiListener(mPlayerEventListener);


            mMediaPlayer.prepareAsync();
            ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time",
                    "prepareAsync()", System.currentTimeMillis());
            // Success is reported once prepareAsync has been issued, not when the player signals
            // it is prepared.
            if(prepareListener != null){
                prepareListener.onCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc",
                    "player module init error : " + e);
            if(prepareListener != null){
                prepareListener.onError();
            }

        }
    }

    /**
     * Only the helper is released; the view itself stays for restore.
     */
    private void releaseVideoView() {
        RCRTCSurfaceTextureHelper helper = textureHelper;
        if (helper != null) {
            helper.stopListening();
            helper.dispose();
            textureHelper = null;
        }
    }

    /**
     * Shared by pause and release. The helper goes first so no more frames reach onSink, and
     * callbacks are detached before stop so none fire during teardown.
     */
    private void release_internal() {
        releaseVideoView();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.setOnTimedSeiListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                // Closes the profile opened in prepare_internal.
                RCMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Module state is reset even if teardown threw: the log level returns to LOG_ERROR and the
        // player is unregistered.
        PlayerModuleUtils.setPlayerLogLevel(PlayerModuleUtils.PlayerLogLevel.LOG_ERROR);
        mMediaPlayer = null;
        PlayerModuleUtils.init(null);
        // With no listener, start skips setStartState until the next prepare.
        mPlayerEventListener = null;
    }

    /**
     * Tears down the helper and the player but leaves the log level as it is.
     * switchPlaybackAddress prepares right after, so prepare_internal finds mMediaPlayer already
     * null.
     */
    private void switchPlaybackAddress_internal(String address, int videoFps){
        if (textureHelper != null) {
            textureHelper.stopListening();
            textureHelper.dispose();
            textureHelper = null;
        }
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                RCMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer = null;
        PlayerModuleUtils.init(null);
        mPlayerEventListener = null;
    }

    /**
     * Returns -1 when no player exists, otherwise the player's reported TCP speed.
     */
    public long getTcpSpeed(){
        long tcpSpeed = -1;
        if(mMediaPlayer != null){
            tcpSpeed = mMediaPlayer.getTcpSpeed();
        }
        return tcpSpeed;
    }

    /**
     * Pausing fully releases the player but keeps the view; resuming needs restore, which prepares
     * again from mPath and mFPS into that view.
     */
    @Override
    public void pause() {
        // A second pause does nothing because the player is already null; the time the teardown
        // took is reported.
        if (mMediaPlayer != null) {
            try {
                    long time1 = System.currentTimeMillis();
                    release_internal();
                    long time2 = System.currentTimeMillis();
                    ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|pauseTime", "pause", time2 - time1);
            } catch (Exception e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player pause error : " + e.getMessage());
            }
        }
    }

    @Override
    public void prepare(String uri, RCRTCBaseView videoView, int videoFps, int startOnPrepared,IPlayerPrepareListener prepareListener) {
        long time1 = System.currentTimeMillis();
        prepare_internal(uri,  videoView, videoFps, startOnPrepared, prepareListener);
        long time2 = System.currentTimeMillis();
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "path|videoFps|logLevel|prepareTime", uri, videoFps, PlayerModuleUtils.getPlayerLogLevel().getCode(), time2 - time1);
    }

    @Override
    public void release() {
        long time1 = System.currentTimeMillis();
        // Tears down the player first, then releases the view; the view reference itself is kept.
        release_internal();
        RCRTCBaseView videoView = this.mVideoView;
        if (videoView != null) {
            videoView.release();
        }
        long time2 = System.currentTimeMillis();
        // These and the view are released only here, not in pause, so restore after pause can
        // reuse them; after release, restore with an empty uri prepares an empty path.
        mPath = "";
        mFPS = 0;
        textureHelper = null;
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|releaseTime", "release", time2 - time1);
    }

    @Override
    public void restore(String uri,IPlayerPrepareListener prepareListener) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|path|fps|newPath", "restore", mPath, mFPS, uri);
        // The result is uri whenever uri is non-empty, else mPath. With mPath "a", uri "b" gives
        // "b"; uri "a" takes the null branch and reuses mPath, also "a"; an empty uri gives "a".
        String newUri = null;
        if (!TextUtils.isEmpty(uri)) {
            if (TextUtils.isEmpty(mPath) || !TextUtils.equals(mPath, uri)) {
                newUri = uri;
            }
        }
        if (newUri == null) {
            newUri = mPath;
        }
        // Always starts on prepared, with the stored view and fps.
        prepare_internal(newUri,  mVideoView, mFPS, 1, prepareListener);
    }

    @Override
    public void start() {
        // Records start state 1 on the listener first, when one exists; with no player, _start
        // does nothing.
        if(mPlayerEventListener != null){
            mPlayerEventListener.setStartState(1);
        }
        _start();
    }

    @Override
    public void switchPlaybackAddress(String address, int videoFps,IPlayerPrepareListener prepareListener) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "switchPlaybackAddress. mMediaPlayer : " + (mMediaPlayer != null));
        switchPlaybackAddress_internal(address, videoFps);
        prepare_internal(address,  mVideoView, videoFps, 1, prepareListener);
    }
}
