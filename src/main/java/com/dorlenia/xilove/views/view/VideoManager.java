package com.dorlenia.xilove.views.view;

import com.dueeeke.videoplayer.player.c_2;
import com.dueeeke.videoplayer.player.g_2;
import com.dueeeke.videoplayer.player.h_2;

public class VideoManager {

    /**
     * Configures the video player library once with a built builder; call before any player is
     * created.
     */
    public static void init() {
        g_2.b_2 builder = g_2.a();
        builder.a(c_2.a());
        builder.a(true);
        builder.a(3);
        h_2.a(builder.a());
    }

}
