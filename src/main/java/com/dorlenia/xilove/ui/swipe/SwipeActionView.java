/*
 * Panel that slides in horizontally from the right screen edge and runs onConfirm when its sure
 * button is clicked. initViews builds 200 ms show and hide translation animators on the root view.
 * Their end listeners reset running, update shown and call the slide hooks, and the show
 * animator's end also calls onShown.
 */
package com.dorlenia.xilove.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.util.ScreenInfo;

public abstract class SwipeActionView extends BaseInflatedView implements View.OnClickListener {
    public SwipeActionView(Context context, ViewGroup container) {
        super(context, container);
    }

    protected ObjectAnimator showAnimator;
    protected ObjectAnimator hideAnimator;
    protected boolean expanded;
    protected boolean shown;
    /**
     * Set by show and cleared when either animator ends, so a second show cannot restart a slide
     * that is already running.
     */
    protected boolean running;

    @Override
    public void initViews() {
        // The screen width is the off-screen position. Show moves translationX from the width to
        // 0, and hide moves it from 0 to the width.
        int right = ScreenInfo.getInstance().getScreenWidth();

        TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
        showAnimator = ObjectAnimator.ofFloat(rootView, "translationX", right, 0);
        showAnimator.setDuration(200);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            // Android also calls onAnimationEnd after cancel, so cancelling during release still
            // marks the panel shown and runs these hooks.
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                shown = true;
                onSlideInEnd();
                onShown();
            }
        });

        hideAnimator = ObjectAnimator.ofFloat(rootView, "translationX", 0, right);
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                shown = false;
                onSlideOutEnd();
            }
        });


        // The layout must contain a view with id sure, or this call fails during construction.
        findView(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void release() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        showAnimator = null;

        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        hideAnimator = null;
    }


    public void onSlideOutEnd() {

    }

    public void onSlideInEnd() {

    }

    public abstract void onConfirm();

    public abstract void onShown();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            onConfirm();
        }
    }

    /**
     * Requires initViews to have run and release not to have been called, because release nulls
     * the animators.
     */
    public void show() {
        if (running) {
            return;
        }
        running = true;
        showAnimator.start();
    }
}
