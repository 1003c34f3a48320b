/*
 * Builds the video player library's global configuration and installs it through
 * VideoViewManager.setConfig. The configuration uses the Android MediaPlayer factory, enables
 * logging and sets screen scale type 3.
 */
package com.dorlenia.xilove.views.view;

import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;

public class VideoManager {

    public static void init() {
        VideoViewConfig.Builder builder = VideoViewConfig.newBuilder();
        builder.setPlayerFactory(AndroidMediaPlayerFactory.create());
        builder.setLogEnabled(true);
        builder.setScreenScaleType(3);
        VideoViewManager.setConfig(builder.build());
    }

}
