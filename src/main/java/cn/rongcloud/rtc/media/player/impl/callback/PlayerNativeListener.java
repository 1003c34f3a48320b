/*
 * Receives the low-level player's callbacks and turns them into two kinds of output: state and
 * error messages sent to the state handler through MediaPlayerUtils, and frame, size and SEI
 * events passed to the MediaPlayerEventListenerWrapper. The wrapper must be set through
 * setMediaPlayerEventListenerWrapper before events can reach it. Until then, SEI and size events
 * are logged as errors and first-frame events are dropped without a log. The prepared flag decides
 * whether onPrepared starts playback, and mNotifyPlaying stops paired info events from reporting
 * PLAYING twice.
 */
package cn.rongcloud.rtc.media.player.impl.callback;

import android.os.Handler;

import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCTimedSei;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.utils.MediaPlayerUtils;
import cn.rongcloud.rtc.media.player.utils.PlayerReportTag;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;
import cn.rongcloud.rtc.utils.FinLog;

public class PlayerNativeListener implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnErrorListener,IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnTimedSeiListener {

    private final IRCRTCMediaPlayer mMediaPlayer;
    private final Handler mMediaPlayerStateHandler;

    private MediaPlayerEventListenerWrapper mMediaPlayerEventListenerWrapper = null;


    private boolean prepared = false;
    /**
     * Starts true so the first of the two handled info events posts PLAYING; each handled info
     * event then flips it.
     */
    private boolean mNotifyPlaying = true;

    public PlayerNativeListener(IRCRTCMediaPlayer iMediaPlayer, Handler stateHandler) {
        mMediaPlayer = iMediaPlayer;
        mMediaPlayerStateHandler = stateHandler;
    }

    @Override
    public void onTimedSei(IMediaPlayer mp, RCTimedSei sei) {
        if (mMediaPlayerEventListenerWrapper == null) {
            PlayerReportUtil.libError(PlayerReportTag.ON_RECEIVE_SEI_DATA,
                    "mMediaPlayerEventListenerWrapper is empty");
            return;
        }
        // A null sei is forwarded as an empty string rather than skipped.
        String msgSei = "";
        if (sei != null) {
            msgSei = sei.getMsgSei();
        }
        mMediaPlayerEventListenerWrapper.onReceiveSEI(mMediaPlayer, msgSei);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (mMediaPlayerEventListenerWrapper == null) {
            PlayerReportUtil.libError(PlayerReportTag.ON_VIDEO_SIZE_CHANGED,
                    "mMediaPlayerEventListenerWrapper is empty");
            return;
        }

        // Only width and height reach the wrapper; sar_num and sar_den are not passed on.
        mMediaPlayerEventListenerWrapper.onVideoSizeChanged(mMediaPlayer, width, height);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // OPEN_COMPLETED is posted on every prepare, whether or not playback starts here.
        MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.OPEN_COMPLETED);
        // Playback is started only if setPrepared(true) was called earlier; otherwise the player
        // is only opened by this callback.
        if (prepared) {
            mp.start();
        }

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        FinLog.d("-MediaPlayer", "onInfo->arg1: " + what + " arg2 : " + extra);
        // Trace starting with mNotifyPlaying true: what 3 posts PLAYING and sets the flag to
        // false. A following what 10002 sets it back to true without posting. A third such event
        // would post PLAYING again. In every case the matching first-frame event is still
        // forwarded.
        switch (what) {
            case 3:
                if (mNotifyPlaying) {
                    MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.PLAYING);
                    mNotifyPlaying = false;
                } else {
                    mNotifyPlaying = true;
                }

                // The size is read from the player at this moment, not taken from an earlier size
                // callback.
                onFirstVideoFrame(mp.getVideoWidth(), mp.getVideoHeight());
                break;
            case 10002:
                if (mNotifyPlaying) {
                    MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.PLAYING);
                    mNotifyPlaying = false;
                } else {
                    mNotifyPlaying = true;
                }
                onFirstAudioFrame();
                break;
            default:
                break;
        }
        // Returns false for every code, including the handled ones.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any code other than the two listed stays UNKNOWN; extra is not used.
        RCRTCMediaPlayerError tmp = RCRTCMediaPlayerError.UNKNOWN;
        switch (what) {
            case 100:
                tmp = RCRTCMediaPlayerError.SERVER_DIED;
                break;
            case -10000:
                tmp = RCRTCMediaPlayerError.VIDEO_INTERRUPT;
                break;
        }

        MediaPlayerUtils.notifyError(mMediaPlayerStateHandler, tmp);
        // Returns true for every error, including UNKNOWN ones.
        return true;
    }

    private void onFirstVideoFrame(int width, int height) {
        if (mMediaPlayerEventListenerWrapper == null) {
            return;
        }
        mMediaPlayerEventListenerWrapper.onFirstVideoFrame(mMediaPlayer, width, height);
    }

    private void onFirstAudioFrame() {
        if (mMediaPlayerEventListenerWrapper == null) {
            return;
        }
        mMediaPlayerEventListenerWrapper.onFirstAudioFrame(mMediaPlayer);
    }

    public void setMediaPlayerEventListenerWrapper(MediaPlayerEventListenerWrapper mMediaPlayerEventListenerWrapper) {
        this.mMediaPlayerEventListenerWrapper = mMediaPlayerEventListenerWrapper;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }
}
