/*
 * Shows text tips one at a time. Each tip slides in from the right, stays for a while, then slides
 * out to the left while fading. mShowGif marks a tip on screen; tips that arrive meanwhile wait in
 * mGifQueue. When a tip's exit animation ends, the flag is cleared and the next queued tip is
 * played, so the queue drains in arrival order. Timers run on a main-thread Handler, and release
 * cancels them and empties the queue.
 */
package com.dorlenia.xilove.base.presenter;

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
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.util.concurrent.ConcurrentLinkedQueue;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 弹出的礼物提示动画
 */

public class GiftTipViewHolder extends BaseInflatedView {
    private View mGifGiftTipGroup;
    private TextView mGifGiftTip;
    private ConcurrentLinkedQueue<ImageBean> mGifQueue;//缓存的提示
    private boolean mShowGif;//标记是否正在显示提示
    /**
     * Created on the main looper so delayed steps run on the UI thread; set to null in release so
     * no new timers are scheduled.
     */
    private Handler mHandler;

    private GifDrawable mGifDrawable;


    public GiftTipViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_gift_tip;
    }

    @Override
    public void initViews() {
        mGifGiftTipGroup = findView(R.id.gif_gift_tip_group);
        mGifGiftTip = findView(R.id.gif_gift_tip);
        mGifQueue = new ConcurrentLinkedQueue<>();
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 检查缓存列表
     */
    private void cheakPlay() {
        // Takes only one tip. The next one is taken when this tip's exit animation ends, so tips
        // play strictly one after another.
        if (mGifQueue.size() > 0) {
            ImageBean ChatReceiveGiftBean = mGifQueue.poll();
            showGiftAnim(ChatReceiveGiftBean);
        }
    }

    /**
     * 播放提示动画
     */
    public void showGiftAnim(ImageBean ChatReceiveGiftBean) {
        showGifGift(ChatReceiveGiftBean);
    }


    /**
     * 正在显示时加入缓存，否则直接播放
     */
    private void showGifGift(ImageBean ChatReceiveGiftBean) {
        if (mShowGif) {
            if (mGifQueue != null) {
                mGifQueue.offer(ChatReceiveGiftBean);
            }
        } else {
            playGiftTip(ChatReceiveGiftBean);
        }
    }

    private void playGiftTip(ImageBean tip) {
        // The banner starts 500dp to the right of its resting place and moves to 0 over 1000ms.
        int mDp500 = DpUtil.dp2px(500);
        ObjectAnimator mGifGiftTipShowAnimator = ObjectAnimator.ofFloat(mGifGiftTipGroup, "translationX", mDp500, 0);
        mGifGiftTipShowAnimator.setDuration(1000);
        mGifGiftTipShowAnimator.setInterpolator(new LinearInterpolator());
        mGifGiftTipShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mHandler != null) {
                    // Timed from the end of the slide-in: the text is selected and made focusable
                    // after 1000ms, and the exit starts after 3000ms. From start() that is about
                    // 2000ms and 4000ms, and with the 800ms exit each tip takes about 4800ms.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGifGiftTip.setSelected(true);
                            mGifGiftTip.setFocusable(true);
                        }
                    }, 1000);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playEnd();
                        }
                    }, 3000);
                }
            }
        });
        mGifGiftTipShowAnimator.start();
        mGifGiftTip.setText(tip.getTip());
        mGifGiftTip.setFocusable(false);
        mGifGiftTip.setSelected(false);
        mGifGiftTipGroup.setAlpha(1f);
        // Set here, before the slide-in ends, so tips arriving during any phase are queued instead
        // of starting over this one.
        mShowGif = true;
    }

    /**
     * 播放逻辑结束，开始执行出屏的动画
     */
    private void playEnd() {
        // The end value 0 is a placeholder; setFloatValues below replaces it once the banner width
        // is known.
        ObjectAnimator mGifGiftTipHideAnimator = ObjectAnimator.ofFloat(mGifGiftTipGroup, "translationX", 0);
        mGifGiftTipHideAnimator.setDuration(800);
        mGifGiftTipHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mGifGiftTipHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The alpha fades from 1 to 0 with the exit progress; playGiftTip sets it back to
                // 1 for the next tip.
                mGifGiftTipGroup.setAlpha(1f - valueAnimator.getAnimatedFraction());
            }
        });
        mGifGiftTipHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag before cheakPlay lets the next tip play right away instead of
                // going back into the queue.
                mShowGif = false;
                cheakPlay();
            }
        });
        int mDp10 = DpUtil.dp2px(10);
        // For example, with a 300px-wide banner and 10dp equal to 30px, the banner moves to
        // -330px, fully past the left edge.
        mGifGiftTipHideAnimator.setFloatValues(0, -mDp10 -  mGifGiftTipGroup.getWidth());
        mGifGiftTipHideAnimator.start();
    }


    /**
     * 清除动画
     */
    private void clearAnim() {
        if (mHandler != null) {
            // Cancels the pending select and exit runnables, so playEnd cannot run after release.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mGifQueue != null) {
            mGifQueue.clear();
        }
        if (mGifDrawable != null && !mGifDrawable.isRecycled()) {
            mGifDrawable.stop();
            mGifDrawable.recycle();
            mGifDrawable = null;
        }

    }

    @Override
    public void release() {
        clearAnim();
        // With the handler set to null, a slide-in that ends after release schedules nothing.
        mHandler = null;
    }

}
