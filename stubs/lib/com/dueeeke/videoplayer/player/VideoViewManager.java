package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKPlayer's {@code VideoViewManager}: holds the global VideoViewConfig.
 */
public class VideoViewManager {

    private static VideoViewConfig sConfig;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }
}
