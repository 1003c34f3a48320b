package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer's {@code SVGAImageView} (the animation renderer is not rebuilt): an ImageView that "plays" its
 * video item for the item's length per loop, showing nothing animated, and tells its SVGACallback of each repeat and
 * of the end; 0 loops play until stopAnimation.
 */
public class SVGAImageView extends ImageView {

    private SVGACallback mCallback;
    private int mLoops;
    private int mPlayed;
    private boolean mAnimating;

    private final Runnable mLoopEnd = new Runnable() {
        @Override
        public void run() {
            if (!mAnimating) {
                return;
            }
            mPlayed++;
            if (mLoops > 0 && mPlayed >= mLoops) {
                mAnimating = false;
                if (mCallback != null) {
                    mCallback.onFinished();
                }
            } else {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
                postDelayed(this, loopMillis());
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /** How many times startAnimation plays the item; 0 means without end. */
    public void setLoops(int loops) {
        mLoops = loops;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, new SVGADynamicEntity()));
    }

    /** The item of the shown SVGADrawable, if any. */
    private SVGAVideoEntity videoItem() {
        return getDrawable() instanceof SVGADrawable ? ((SVGADrawable) getDrawable()).videoItem : null;
    }

    private long loopMillis() {
        SVGAVideoEntity item = videoItem();
        return item == null ? 1 : Math.max(1, item.durationMillis());
    }

    public void startAnimation() {
        removeCallbacks(mLoopEnd);
        mAnimating = true;
        mPlayed = 0;
        postDelayed(mLoopEnd, loopMillis());
    }

    /** Shows the given frame; andPlay starts playing from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        SVGAVideoEntity item = videoItem();
        if (mCallback != null) {
            // onStep is sent only from here, once per call, unlike SVGAPlayer, which reports every
            // frame while the animation plays.
            mCallback.onStep(frame, item == null || item.frames == 0 ? 0 : frame / (double) item.frames);
        }
        if (andPlay) {
            startAnimation();
        }
    }

    public void stopAnimation() {
        removeCallbacks(mLoopEnd);
        mAnimating = false;
    }
}
