package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's {@code SVGACallback}: told about the playback of an SVGAImageView.
 */
public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
