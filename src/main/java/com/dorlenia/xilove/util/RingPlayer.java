/*
 * Plays the looping call ring from a raw resource through a single MediaPlayer, which stop
 * releases.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dorlenia.xilove.R;

public class RingPlayer {

    private MediaPlayer player;

    public RingPlayer() {
    }

    /**
     * Loops until stop is called. Calling play again first stops and releases the previous
     * player.
     */
    public void play(Context context) {
        stop();
        try {
            // MediaPlayer.create returns null when it fails, and the next line then throws. The
            // catch absorbs that, leaving player null so that stop does nothing.
            player = MediaPlayer.create(context, R.raw.noti_call);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(1f, 1f);
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // Releasing the player and clearing the field make a repeated stop call a no-op.
            player.release();
            player = null;
        }
    }

}
