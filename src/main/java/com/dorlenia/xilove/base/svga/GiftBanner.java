/*
 * Shows text banners one at a time. Each banner slides in from the right, starts its text marquee
 * one second after arriving, then slides left and fades out two seconds after that. The busy flag
 * marks a banner on screen, so add either shows a banner at once or parks it in pending. The
 * slide-out end handler clears busy and pulls the next queued banner. initViews must run before
 * add because it creates the queue and the main-thread handler, and release drops pending work and
 * nulls the handler so no new delayed steps get scheduled.
 */
package com.dorlenia.xilove.base.svga;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.presenter.bean.ImageBean;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.DensityUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import pl.droidsonroids.gif.GifDrawable;

public class GiftBanner extends BaseInflatedView {

    /**
     * Banners that arrive while busy wait here in arrival order; each slide-out end drains one.
     */
    private ConcurrentLinkedQueue<ImageBean> pending;

    private Handler handler;
    private View bannerView;
    private TextView bannerText;
    private GifDrawable gifDrawable;
    /**
     * True from showBanner until the slide-out animation ends, and it decides whether add shows a
     * banner or queues it.
     */
    private boolean busy;


    public GiftBanner(Context context, ViewGroup containerView) {
        super(context, containerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_banner;
    }

    private void playNext() {
        // Only called after busy was cleared, so the add below shows the polled banner at once
        // instead of queuing it again.
        if (pending.size() > 0) {
            ImageBean banner = pending.poll();
            add(banner);
        }
    }

    private void clearAll() {
        if (handler != null) {
            // Removing every message drops the pending marquee start and the slide-out of the
            // banner currently on screen.
            handler.removeCallbacksAndMessages(null);
        }
        if (pending != null) {
            pending.clear();
        }
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    private void slideOut() {
        // The single value 0 is replaced below by setFloatValues, so the banner moves from its
        // resting spot to fully past the left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bannerView, "translationX", 0);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Alpha falls as the animation advances, e.g. at 0.25 of the way it is 0.75, so
                // the banner is invisible when it leaves.
                bannerView.setAlpha(1 - value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                busy = false;
                playNext();
            }
        });
        // The end offset is the banner width plus a 10dp margin, e.g. a 300px banner at 3x density
        // ends at -330px.
        animator.setFloatValues(0, -(DensityUtils.dpToPx(10) + bannerView.getWidth()));
        animator.start();

    }

    @Override
    public void initViews() {
        bannerView = findView(R.id.banner_view);
        bannerText = (TextView) findView(R.id.banner_text);
        pending = new ConcurrentLinkedQueue<ImageBean>();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void release() {
        clearAll();
        // With handler null, a slide-in that ends later skips scheduling its marquee and
        // slide-out.
        handler = null;
    }

    private void showBanner(ImageBean data) {
        // The banner starts 500dp to the right of its place and moves to 0 over one second.
        int startOffset = DensityUtils.dpToPx(500);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bannerView, "translationX", startOffset, 0);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The marquee starts 1s after arrival and the slide-out 3s after, so each banner
                // stays about four seconds counting the slide-in.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bannerText.setSelected(true);
                            bannerText.setFocusable(true);
                        }
                    }, 1000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideOut();
                        }
                    }, 3000);
                }
            }
        });
        animator.start();
        bannerText.setText(data.getText());
        // Clearing selection and focus stops the previous banner's marquee, so the new text starts
        // still.
        bannerText.setFocusable(false);
        bannerText.setSelected(false);
        bannerView.setAlpha(1f);
        // Set here so that anything added during the slide-in waits in pending.
        busy = true;
    }

    private void enqueue(ImageBean data) {
        if (busy) {
            if (pending != null) {
                pending.offer(data);
            }
        } else {
            showBanner(data);
        }
    }

    public void add(ImageBean data) {
        enqueue(data);
    }
}
