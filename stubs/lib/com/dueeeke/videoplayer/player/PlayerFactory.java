package com.dueeeke.videoplayer.player;

import android.content.Context;

/**
 * Stand-in for DKPlayer's {@code PlayerFactory}: makes the media player the video views play with.
 */
public abstract class PlayerFactory<P> {

    public abstract P createPlayer(Context context);
}
