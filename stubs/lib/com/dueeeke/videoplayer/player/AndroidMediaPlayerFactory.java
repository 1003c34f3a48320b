package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stand-in for DKPlayer's {@code AndroidMediaPlayerFactory}: hands playing on to the platform's MediaPlayer.
 */
public class AndroidMediaPlayerFactory extends PlayerFactory<MediaPlayer> {

    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
