package cn.rongcloud.rtc.media.player;

/** Stand-in for RongCloud's IJK-style IMediaPlayer: what a player's listeners see of it, and the listeners. */
public interface IMediaPlayer {
    void start();

    int getVideoWidth();

    int getVideoHeight();

    MediaInfo getMediaInfo();

    long getDuration();

    /** Preparation finished. */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** Player information (buffering, rendering start, ...). */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** A playback error. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** The video size changed. */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /** SEI data carried in the stream. */
    interface OnTimedSeiListener {
        void onTimedSei(IMediaPlayer mp, RCTimedSei sei);
    }

    /** Decoded PCM samples. */
    interface OnPcmCallbackListener {
        int onPcmCallback(IMediaPlayer mp, byte[] samples, int sampleSize, int channels, int sampleRate, int ptsMs,
                          int dstSampleFmt, int sourceIndex);
    }

    /** Playback reached the end. */
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** A seek finished. */
    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
