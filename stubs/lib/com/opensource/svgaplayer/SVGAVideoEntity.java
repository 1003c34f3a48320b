package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

/**
 * Stand-in for SVGAPlayer's {@code SVGAVideoEntity}: a parsed animation's view box size, frame rate and frame count
 * (its sprites are not kept: the stand-in renders nothing).
 */
public class SVGAVideoEntity {

    private final SVGARect videoSize;
    final int fps;
    final int frames;

    SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.videoSize = new SVGARect(width, height);
        this.fps = fps;
        this.frames = frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    /** One pass of the animation in milliseconds. */
    long durationMillis() {
        return fps > 0 ? frames * 1000L / fps : 0;
    }
}
