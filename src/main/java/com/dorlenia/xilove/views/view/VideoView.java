/*
 * Plays a single URL through a MediaPlayer drawn into a TextureView that the view creates itself.
 * Each play builds a fresh player and prepares it asynchronously; onPrepared starts it unless a
 * pause came first. The surface attaches once both it and the player exist, in whichever order
 * they arrive. The flags mPrepared, mPaused and mPausedBy describe the current player and are
 * reset together by stopPlay, which play, onError, onDetchWindow and destroy all call.
 */
package com.dorlenia.xilove.views.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The feed's video player view: plays one URL on a MediaPlayer into a TextureView and reports start, pause, resume,
 * end and error to its PlayEventListener. A pause for a reason (activity paused, scrolled away, a voice clip playing)
 * is undone only by the resume for the same reason.
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** Playback events of the view. */
    public interface PlayEventListener {
        void onStartPlay();

        void onPausePlay();

        void onResumePlay();

        void onPlayEnd();

        void onPlayErr();
    }

    /** Told whether the player is shown large (full screen) or back in its row. */
    public interface LargePlayCallback {
        void largePlay(boolean isLarge);
    }

    /**
     * mPausedBy holds one of these. A direct pausePlay leaves it at PAUSE_NONE, so no reason-based
     * resume undoes a manual pause.
     */
    private static final int PAUSE_NONE = 0;
    private static final int PAUSE_ACTIVITY = 1;
    private static final int PAUSE_SCROLL = 2;
    private static final int PAUSE_VOICE = 3;

    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mPlayer;
    private String mUrl;
    private boolean mPrepared;
    /**
     * Set as soon as a pause is asked for, even while preparing, so onPrepared leaves the player
     * stopped.
     */
    private boolean mPaused;
    private int mPausedBy = PAUSE_NONE;
    private boolean mLooping = true;
    private boolean mMute;
    private boolean mAutoWH;
    private PlayEventListener mPlayEventListener;
    private LargePlayCallback mLargePlayCallback;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayUrl(String url) {
        mUrl = url;
    }

    public void setPlayEventListener(PlayEventListener listener) {
        mPlayEventListener = listener;
    }

    public void setLargePlayCallback(LargePlayCallback callback) {
        mLargePlayCallback = callback;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) {
            mPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** Makes the view's height follow the video's aspect ratio at its width. */
    public void setVideoAutoWH() {
        mAutoWH = true;
    }

    /** The player left (back = true) or entered the large, full-screen group. */
    public void setBack(boolean back) {
        if (mLargePlayCallback != null) {
            // The callback gets the inverse: setBack(false) reports largePlay(true).
            mLargePlayCallback.largePlay(!back);
        }
    }

    public boolean isPlaying() {
        // Also true while the player is still preparing, since only mPaused is checked.
        return mPlayer != null && !mPaused;
    }

    /** The playing video's {width, height}; {0, 0} before it is prepared. */
    public int[] getVideoSize() {
        // mPrepared is only true while mPlayer is set, since stopPlay clears both.
        return mPrepared ? new int[]{mPlayer.getVideoWidth(), mPlayer.getVideoHeight()} : new int[]{0, 0};
    }

    /** Starts the current URL from the beginning. */
    public void play() {
        // Releasing any earlier player first means each call starts from zero; with no URL the
        // view just stays stopped.
        stopPlay();
        if (mUrl == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPaused = false;
        mPausedBy = PAUSE_NONE;
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.setLooping(mLooping);
            mPlayer.setVolume(mMute ? 0f : 1f, mMute ? 0f : 1f);
            // Before the texture is ready the surface is null, and onSurfaceTextureAvailable
            // attaches it later.
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.setOnPreparedListener(this::onPrepared);
            mPlayer.setOnCompletionListener(mp -> {
                // The end event is only reported when not looping.
                if (!mLooping && mPlayEventListener != null) {
                    mPlayEventListener.onPlayEnd();
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                onError();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> fitHeight(width, height));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw; the error path releases the half-built player and reports
            // onPlayErr.
            onError();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (!mPaused) {
            mp.start();
        }
        if (mPlayEventListener != null) {
            // Fires even when preparation finished during a pause, so a start event doesn't mean
            // the video is running.
            mPlayEventListener.onStartPlay();
        }
    }

    private void onError() {
        stopPlay();
        if (mPlayEventListener != null) {
            mPlayEventListener.onPlayErr();
        }
    }

    private void fitHeight(int width, int height) {
        if (mAutoWH && width > 0 && height > 0 && getWidth() > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // For example, a 1080-pixel-wide view and a 1920x1080 video give 1080 * 1080 /
                // 1920 = 607 pixels of height. Before layout getWidth is 0 and nothing changes.
                params.height = getWidth() * height / width;
                setLayoutParams(params);
            }
        }
    }

    public void pausePlay() {
        if (mPlayer == null || mPaused) {
            return;
        }
        mPaused = true;
        // A pause before preparation only sets the flag, since the player has nothing to pause
        // yet.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (mPlayEventListener != null) {
            mPlayEventListener.onPausePlay();
        }
    }

    public void resumePlay() {
        if (mPlayer == null || !mPaused) {
            return;
        }
        mPaused = false;
        // A direct resume clears the reason too, so it overrides any pending reason-based pause.
        mPausedBy = PAUSE_NONE;
        if (mPrepared) {
            mPlayer.start();
        }
        if (mPlayEventListener != null) {
            mPlayEventListener.onResumePlay();
        }
    }

    private void pauseFor(int reason) {
        // Only a playing view records a reason. If the row scrolls away (SCROLL) and then the
        // activity pauses, the reason stays SCROLL, onResume does nothing, and only
        // scrollResumePlay restarts it.
        if (isPlaying()) {
            pausePlay();
            // Set after pausePlay, which leaves the reason untouched.
            mPausedBy = reason;
        }
    }

    private void resumeFor(int reason) {
        if (mPaused && mPausedBy == reason) {
            resumePlay();
        }
    }

    /** Activity paused. */
    public void onPause() {
        pauseFor(PAUSE_ACTIVITY);
    }

    public void onResume() {
        resumeFor(PAUSE_ACTIVITY);
    }

    /** The playing row scrolled out of sight. */
    public void scrollPausePlay() {
        pauseFor(PAUSE_SCROLL);
    }

    public void scrollResumePlay() {
        resumeFor(PAUSE_SCROLL);
    }

    /** A voice clip started playing. */
    public void voicePlayPause() {
        pauseFor(PAUSE_VOICE);
    }

    public void voicePauseResume() {
        resumeFor(PAUSE_VOICE);
    }

    /** Stops playing and releases the player. */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even without a player, so stopPlay can be called any number of times.
        mPrepared = false;
        mPaused = false;
        mPausedBy = PAUSE_NONE;
    }

    /** The view was taken out of its row: the player is released. */
    public void onDetchWindow() {
        stopPlay();
    }

    public void destroy() {
        stopPlay();
        // With the listeners cleared, later calls on this view report no events.
        mPlayEventListener = null;
        mLargePlayCallback = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If play ran before the texture existed, the new surface is attached to the waiting
        // player here.
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            // The player is detached before the surface is released; returning true lets the
            // TextureView release its SurfaceTexture.
            mPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
