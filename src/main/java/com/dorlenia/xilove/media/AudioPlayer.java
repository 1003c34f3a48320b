/*
 * Wraps one MediaPlayer to play a single audio source from a path or URL, with pause, resume, stop
 * and a callback when playback ends. play prepares the source synchronously, and the prepared
 * listener starts it and sets isPlaybackStarted. The completion and error listeners clear that
 * flag and the current path, then notify the PlayEndListener. pause and resume act only after
 * playback has started, and nothing clears isReleased once release has run.
 */
package com.dorlenia.xilove.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * 音频播放器
 * 监听完成回调
 */
public class AudioPlayer {

    private MediaPlayer mediaPlayer;

    /**
     * Set by release and never cleared; pause, resume and canResume all refuse to act once it is
     * true.
     */
    private boolean isReleased;

    /**
     * True from the prepared callback until stop, completion or error. Pausing does not clear it,
     * so isPlaying stays true while paused.
     */
    private boolean isPlaybackStarted;

    /**
     * 是否暂停
     */
    private boolean isPaused;

    private String currentPath;

    private PlayEndListener playEndListener;

    public AudioPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mediaPlayer != null && isPlaybackStarted && !isReleased) {
            mediaPlayer.pause();
            isPaused = true;
        }
    }

    /**
     * 重新播放
     */
    public void resume() {
        if (mediaPlayer != null && isPlaybackStarted && !isReleased && isPaused) {
            isPaused = false;
            mediaPlayer.start();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // The player is stopped only if playback started, but the state is cleared either way, so
        // a stop after a failed prepare still forgets the path.
        if (mediaPlayer != null && isPlaybackStarted) {
            mediaPlayer.stop();
        }
        isPlaybackStarted = false;
        currentPath = null;
    }

    public boolean canResume() {
        if (mediaPlayer != null && isPlaybackStarted && !isReleased && isPaused) {
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return isPlaybackStarted;
    }


    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Three cases: with nothing playing, the new source is prepared; a different URL while
        // playing stops and replaces the current one; the same URL while playing is ignored and
        // does not restart.
        if (!isPlaybackStarted) {
            currentPath = url;
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(false);
                mediaPlayer.setVolume(1.0f, 1.0f);
                // prepare blocks until the source is ready, and the start happens in
                // preparedListener. Exceptions are only printed, which leaves the player unstarted
                // with currentPath already set.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!url.equals(currentPath)) {
            currentPath = url;
            isPlaybackStarted = false;
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(false);
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        this.playEndListener = null;
        isReleased = true;
    }


    // 准备完成的监听器
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mediaplayer) {
            // Once release has run, the prepared source is not started.
            if (isReleased) {
                release();
                return;
            }
            mediaPlayer.start();
            isPlaybackStarted = true;
        }
    };

    // 播放完毕的监听器
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlaybackStarted = false;
            currentPath = null;
            if (playEndListener != null) {
                playEndListener.onPlayEnd();
            }
        }
    };

    // 播放过程中出现错误的监听器
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isPlaybackStarted = false;
            currentPath = null;
            if (playEndListener != null) {
                playEndListener.onPlayEnd();
            }
            // Returning false tells MediaPlayer the error was not handled, and under its contract
            // that also leads to the completion listener being called.
            return false;
        }
    };


    public void setPlayEndListener(PlayEndListener listener) {
        this.playEndListener = listener;
    }


    public interface PlayEndListener {
        void onPlayEnd();
    }

}
