/*
 * Turns media player callbacks into engine messages and status reports for a player owned by the
 * caller. Errors go through a retry policy. While the IM connection is up, up to two reconnect
 * requests are sent before the error is forwarded to the engine as an error code. The retry
 * counter resets whenever video or audio rendering starts. When the network is unavailable the
 * player is paused instead of the error being reported. Start can be deferred by setting the start
 * state to 1, in which case the prepared callback starts playback and clears the flag.
 */
package cn.rongcloud.rtc.media.player.api;

import android.util.Log;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCTimedSei;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;

public class PlayerEventListener implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnTimedSeiListener {

    private static final String TAG_2 = "PlayerEventListener";

    // MediaPlayer start state 0:start 1:wait for onPrepared callback.
    private int startState = 0;
    /**
     * Player that is paused on network loss; if it is null, a network-unavailable error is
     * reported at once instead of being held back.
     */
    private RCPlayer mPlayer = null;
    /**
     * Sampled again on every error and used only for the branch choice and the report line.
     */
    private IRongCoreListener.ConnectionStatusListener.ConnectionStatus mConnectionStatus = null;
    /**
     * Reconnect requests sent since rendering last started; values 0 and 1 still allow a retry.
     */
    private int reConnectCount = 0;

    public PlayerEventListener(RCPlayer player) {
       mPlayer = player;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any error code other than -10000 or 100 maps to -1 in the engine message.
        int errorCode;
        switch (what) {
            case -10000: // video interrupted
                errorCode = RTCErrorCode.CDN_INFO_VIDEO_INTERRUPT.getValue();
                break;
            case 100: // server died
                errorCode = RTCErrorCode.CDN_ERROR_SERVER_DIED.getValue();
                break;
            default:
                errorCode = -1;
                break;
        }
        mConnectionStatus
                = RongCoreClient.getInstance().getCurrentConnectionStatus();
        boolean playerAvailable = mPlayer != null;

        boolean reconnect = true;
        // With no network and a player present, reconnect stays true: the player is paused, the
        // counter is left unchanged, and no error is sent.
        if (mConnectionStatus
                == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            if(!playerAvailable) {
                reconnect = false;
            }else {
                mPlayer.pause();
            }
        } else if (mConnectionStatus
                != IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // Any status other than connected or network-unavailable reports the error at once,
            // with no retry.
            reconnect = false;
        } else if (reConnectCount < 2) {
            // For example, a third consecutive error while connected finds the count at 2, skips
            // this branch, and is reported as an engine error.
            reConnectCount++;
            // ask the engine to reconnect the CDN player
            RTCEngineImpl.getInstance().sendMessage(5057);
        } else {
            reconnect = false;
        }

        // Logged for every error, including retried and paused ones, with the counter value after
        // any increment.
        ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "what|extra|IMCurrentConnectionStatus|playerAvailable|reConnectCount", what, extra, mConnectionStatus, playerAvailable, reConnectCount);

        if (reconnect) {
            // the error is not reported while a reconnect or pause is in progress
            return true;
        }
        // Reached only when no retry or pause applies; the mapped code goes to the engine and the
        // callback still returns true.
        RTCEngineImpl.getInstance().sendMessage(5039, errorCode);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int arg2) {
        // Most codes are only logged or reported; only the two rendering-start codes change state
        // and notify the engine.
        switch (what) {
            case 902:
                Log.d(TAG_2, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case 700:
                Log.d(TAG_2, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case 701:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "info buffering start");
                break;
            case 702:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "info buffering end");
                break;
            case 703:
                Log.d(TAG_2, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                break;
            case 800:
                Log.d(TAG_2, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801:
                Log.d(TAG_2, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case 802:
                Log.d(TAG_2, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 901:
                Log.d(TAG_2, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 10001:
                Log.d(TAG_2, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "oration|desc", arg2, "video rotation changed");
                break;
            case 10006:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "find stream info");
                break;
            case 10007:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "component open");
                break;
            case 3: // video rendering start
                // Successful rendering restores the full retry budget of two for later errors.
                reConnectCount = 0;
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time", "video rendering start", System.currentTimeMillis());
                RTCEngineImpl.getInstance().sendMessage(5041, what);
                break;
            case 10002: // audio rendering start
                reConnectCount = 0;
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time", "audio rendering start", System.currentTimeMillis());
                RTCEngineImpl.getInstance().sendMessage(5048, what);
                break;
            case 10003:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "audio decoded start");
                break;
            case 10004:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "video decoded start");
                break;
            default:
                break;
        }

        // Returns false for every info code, whichever branch ran.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "startState|desc|time", startState, "onPrepared", System.currentTimeMillis());
        // A state of 1 means start was requested before preparation finished, so playback begins
        // here and the flag is cleared so a later prepared callback does not start again.
        if (1 == startState) {
            mp.start();
            setStartState(0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|width|height|sar_num|sar_den", "onVideoSizeChanged", width, height, sar_num, sar_den);
        // Width, height and sample aspect ratio values are forwarded to the engine unchanged.
        RTCEngineImpl.getInstance().sendMessage(5042, width, height, sar_num, sar_den);
    }

    @Override
    public void onTimedSei(IMediaPlayer mp, RCTimedSei sei) {
    }

    /**
     * Set to 1 to defer start until onPrepared; 0 means no start is pending.
     */
    public void setStartState(int startState) {
        this.startState = startState;
    }
}
