/*
 * Relays player events to an app listener on a given Handler's thread and logs each one. Each
 * callback first writes a status record tagged with the player id. It then posts a runnable that
 * reads mListener again and forwards the event, so the event is delivered on the thread of that
 * handler's looper. setListener and release change the shared mListener and handler fields, so
 * events that arrive before setListener or after release are logged but never posted.
 */
package cn.rongcloud.rtc.media.player.impl.callback;

import android.os.Handler;

import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.utils.PlayerReportTag;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

public final class MediaPlayerEventListenerWrapper extends RCRTCMediaPlayerEventListener {

    /**
     * Set to null by release(); post() checks it, so no runnable is queued after release.
     */
    private Handler mMediaPlayerCallbackHandler = null;
    private RCRTCMediaPlayerEventListener mListener;
    /**
     * Written as the "id" value in every status record this class writes.
     */
    private final String mPlayerId;

    public MediaPlayerEventListenerWrapper(Handler handler, String id) {
        this.mPlayerId = id;
        this.mMediaPlayerCallbackHandler = handler;
    }

    @Override
    public void onFirstAudioFrame(final IRCRTCMediaPlayer mediaPlayer) {
        // The record is written even when nothing will be posted, because post() decides delivery
        // on its own.
        PlayerReportUtil.libStatus(PlayerReportTag.ON_FIRST_AUDIO_FRAME, "id", mPlayerId);
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is read again when the runnable runs, so a release() or
                // setListener(null) between post and run drops the event here.
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) listener.onFirstAudioFrame(mediaPlayer);
            }
        });
    }

    @Override
    public void onFirstVideoFrame(final IRCRTCMediaPlayer mediaPlayer, final int width, final int height) {
        // The key list names the values in order: "id|width|height" pairs with mPlayerId, width
        // and height.
        PlayerReportUtil.libStatus(PlayerReportTag.ON_FIRST_VIDEO_FRAME, "id|width|height", mPlayerId,
                width, height);
        post(new Runnable() {
            @Override
            public void run() {
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) listener.onFirstVideoFrame(mediaPlayer, width, height);
            }
        });
    }

    @Override
    public void onPlayerStateChanged(final IRCRTCMediaPlayer mediaPlayer, final RCRTCMediaPlayerState state,
            final RCRTCMediaPlayerError error) {
        PlayerReportUtil.libStatus(PlayerReportTag.ON_PLAYER_STATE_CHANGE, "id|state|error",
                mPlayerId, state.name(), error.name());
        post(new Runnable() {
            @Override
            public void run() {
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) listener.onPlayerStateChanged(mediaPlayer, state, error);
            }
        });
    }

    @Override
    public void onReceiveSEI(final IRCRTCMediaPlayer mediaPlayer, final String rcTimedSei) {
        PlayerReportUtil.libStatus(PlayerReportTag.ON_RECEIVE_SEI_DATA, "id", mPlayerId);
        post(new Runnable() {
            @Override
            public void run() {
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) listener.onReceiveSEI(mediaPlayer, rcTimedSei);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final IRCRTCMediaPlayer mediaPlayer, final int width, final int height) {
        PlayerReportUtil.libStatus(PlayerReportTag.ON_VIDEO_SIZE_CHANGED, "id|width|height", mPlayerId,
                width, height);
        post(new Runnable() {
            @Override
            public void run() {
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) listener.onVideoSizeChanged(mediaPlayer, width, height);
            }
        });
    }

    /**
     * Queues only when both the handler and the listener are set at call time. The runnable still
     * checks the listener again, because it may be cleared before the runnable runs.
     */
    private void post(Runnable runnable) {
        if (mMediaPlayerCallbackHandler != null && mListener != null) {
            mMediaPlayerCallbackHandler.post(runnable);
        }
    }

    /**
     * Clears both references so later events are dropped; runnables already posted still run and
     * drop their event when they find the listener cleared.
     */
    public void release() {
        mMediaPlayerCallbackHandler = null;
        mListener = null;
    }

    /**
     * Takes effect for later events only; an event dropped while no listener was set is not
     * queued, so a listener set afterwards never receives it.
     */
    public void setListener(RCRTCMediaPlayerEventListener listener) {
        mListener = listener;
    }
}
