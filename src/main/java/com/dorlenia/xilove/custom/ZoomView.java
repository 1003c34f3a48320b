/*
 * Zooms and pans by changing the view's own scaleX/scaleY and translationX/translationY, without
 * touching an image matrix. onTouchEvent passes every event to a ScaleGestureDetector and a
 * GestureDetector. Pinching and double tap both go through zoomTo, which clamps the scale and
 * recentres the view at 1x. Scrolling moves the view only inside the bounds where no blank edge
 * shows.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the full-screen viewers: pinch zooms (1x to 4x), a zoomed image pans with the finger, a double tap
 * resets it, and a confirmed single tap goes to the OnSingleTapListener.
 */
public class ZoomView extends AppCompatImageView {

    /** A confirmed single tap on the image. */
    public interface OnSingleTapListener {
        void onSingleTap();
    }

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnSingleTapListener mSingleTapListener;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each callback multiplies the factor onto the current scale: at 2x a factor of
                // 1.1 asks for 2.2x, and zoomTo clamps the result to the range 1 to 4.
                zoomTo(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(1f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the scroll is not consumed.
                if (getScaleX() <= 1f) {
                    return false;
                }
                // Scaling is about the centre of the view (the default pivot), so at scale s the
                // image spills (s - 1) / 2 of its size past each side. A 1000px-wide view at 2x
                // can therefore shift up to 500px either way.
                float maxX = getWidth() * (getScaleX() - 1) / 2;
                float maxY = getHeight() * (getScaleY() - 1) / 2;
                // distanceX is the previous position minus the current one, so subtracting it
                // makes the image follow the finger.
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - distanceX)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - distanceY)));
                return true;
            }
        });
    }

    public void setOnSingleTapConfirmedListener(OnSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    private void zoomTo(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // At 1x any pan offset left over would uncover background, so both translations are
        // cleared.
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the image keeps the gesture, so a surrounding pager does not take it for a page swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f || event.getPointerCount() > 1);
        }
        // The view claims every gesture from ACTION_DOWN, so both detectors receive the later
        // events they need for taps and pinches.
        return true;
    }
}
