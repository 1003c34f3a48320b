/*
 * Shows incoming gifts as banners in two slot views, merging repeats of the same gift into combos
 * and queueing the rest. showGiftAnim hands each bean to showNormalGift, which picks a slot, and
 * every show on a slot restarts that slot's 5-second timer through resetGift. When a timer fires
 * on the main-thread handler, GiftHitRun moves the oldest queued gift into that slot or clears the
 * slot. initViews must run before any gift is shown, since it creates the slots, handler, queues
 * and map.
 */
package com.dorlenia.xilove.base.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.svga.GiftItemView;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GiftViewHolder extends BaseInflatedView {
    /**
     * Two banner slots; index 0 is checked first, and each index has its own timer in giftHitRun0
     * or giftHitRun1.
     */
    private GiftItemView[] mLiveGiftViewHolders;
    private Handler handler;
    private GifDrawable mGifDrawable;
    private GifImageView mGifImageView;
    private MediaController mMediaController;
    private ConcurrentLinkedQueue<ChatReceiveGiftBean> mQueue;//礼物排队等待动画的队列
    /**
     * Waiting gifts by key, so a repeat of a gift that is already queued only raises that bean's
     * lian count instead of adding a second entry.
     */
    private Map<String, ChatReceiveGiftBean> mMap;
    private ConcurrentLinkedQueue<ChatReceiveGiftBean> mGifQueue;//礼物排队等待动画的队列
    private boolean mShowGif;//gif动画正在播放
    /**
     * One timer runnable per slot, kept as fixed instances so resetGift can remove the exact
     * pending callback before posting it again.
     */
    private GiftHitRun giftHitRun0 = new GiftHitRun(0);
    private GiftHitRun giftHitRun1 = new GiftHitRun(1);
    private Runnable giftHitRunable = new Runnable() {
        @Override
        public void run() {

        }
    };

    public GiftViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_gift;
    }

    @Override
    public void initViews() {
        // Main-looper handler, so the slot timers run on the UI thread that touches the views.
        handler = new Handler(Looper.getMainLooper());
        mGifImageView = (GifImageView) findView(R.id.gift_gif);
        // Slot 0 is bound to the gift_group_2 container and slot 1 to gift_group_1; both are
        // attached here once.
        mLiveGiftViewHolders = new GiftItemView[2];
        mLiveGiftViewHolders[0] = new GiftItemView(context, (ViewGroup) findView(R.id.gift_group_2));
        mLiveGiftViewHolders[0].attachToParent();
        mLiveGiftViewHolders[1] = new GiftItemView(context, (ViewGroup) findView(R.id.gift_group_1));
        mLiveGiftViewHolders[1].attachToParent();
        mQueue = new ConcurrentLinkedQueue<>();
        mGifQueue = new ConcurrentLinkedQueue<>();
        mMap = new HashMap<>();
    }

    /**
     * Every bean goes through showNormalGift, whatever getType() returns.
     */
    public void showGiftAnim(ChatReceiveGiftBean bean) {
        if (bean.getType() == 1) {
            showNormalGift(bean);
        } else {
            showNormalGift(bean);
        }
    }

    private void showGifGift(ChatReceiveGiftBean bean) {
        String url = bean.getSwf();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mShowGif) {
            if (mGifQueue != null) {
                mGifQueue.offer(bean);
            }
        } else {
            mShowGif = true;
            // gif and svga urls are not displayed here
            if (!url.endsWith(".gif") && !url.endsWith(".svga")) {

                ImgLoader.displayDrawable(context, url, new ImgLoader.DrawableCallback() {
                    @Override
                    public void onLoadSuccess(Drawable drawable) {
                        resizeGifImageView(drawable);
                        mGifImageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
            }
        }
    }

    /**
     * Sets the height to keep the drawable's aspect ratio at the view's current width; a 200x100
     * drawable in a 600-pixel-wide view gets height 600 * 100 / 200 = 300.
     */
    private void resizeGifImageView(Drawable drawable) {
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        ViewGroup.LayoutParams params = mGifImageView.getLayoutParams();
        params.height = (int) (mGifImageView.getWidth() * h / w);
        mGifImageView.setLayoutParams(params);
    }

    private void playGift(File file) {
        try {
            mGifDrawable = new GifDrawable(file);
            mGifDrawable.setLoopCount(1);
            resizeGifImageView(mGifDrawable);
            mGifImageView.setImageDrawable(mGifDrawable);
            if (mMediaController == null) {
                mMediaController = new MediaController(context);
                mMediaController.setVisibility(View.GONE);
            }
            mMediaController.setMediaPlayer((GifDrawable) mGifImageView.getDrawable());
            mMediaController.setAnchorView(mGifImageView);
            int gifDuration = mGifDrawable.getDuration();
            mMediaController.show(gifDuration);
        } catch (Exception e) {
            e.printStackTrace();
            mShowGif = false;
        }
    }

    /**
     * A slot whose current gift matches the key gets a combo (show with true), a free slot gets a
     * fresh show, and only when both slots hold other gifts is the bean queued. Example: A, B, C,
     * C arrive quickly; A takes slot 0, B takes slot 1, the first C is queued, and the second C
     * raises the queued C's lian count by one.
     */
    private void showNormalGift(ChatReceiveGiftBean bean) {
        if (mLiveGiftViewHolders[0].isIdle()) {//第一个动画是空闲的
            if (mLiveGiftViewHolders[1] != null && mLiveGiftViewHolders[1].matchesKey(bean)) {
                mLiveGiftViewHolders[1].show(bean, true);
                resetGift(1);
            } else {
                mLiveGiftViewHolders[0].show(bean, false);
                resetGift(0);
            }
        } else {//第一个个动画是播放中
            if (mLiveGiftViewHolders[0].matchesKey(bean)) {//礼物和动画的礼物相同，添加连击
                mLiveGiftViewHolders[0].show(bean, true);
                resetGift(0);
            } else {
                if (mLiveGiftViewHolders[1].isIdle()) {
                    mLiveGiftViewHolders[1].show(bean, false);
                    resetGift(1);
                } else {
                    if (mLiveGiftViewHolders[1].matchesKey(bean)) {//礼物和动画的礼物相同，添加连击
                        mLiveGiftViewHolders[1].show(bean, true);
                        resetGift(1);
                    } else {//排队等待
                        String key = bean.getKey();
                        if (!mMap.containsKey(key)) {
                            mMap.put(key, bean);
                            mQueue.offer(bean);
                        } else {
                            ChatReceiveGiftBean b = mMap.get(key);
                            b.setLianCount(b.getLianCount() + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removing first keeps at most one pending timer per slot, so each new gift moves that slot's
     * expiry to 5000 ms after the latest show; without it an older timer would swap the slot's
     * gift early.
     */
    private void resetGift(int pos) {
        if (pos == 0) {
            handler.removeCallbacks(giftHitRun0);
            handler.postDelayed(giftHitRun0, 5000);
        } else {
            handler.removeCallbacks(giftHitRun1);
            handler.postDelayed(giftHitRun1, 5000);
        }
    }

    /**
     * Queued gifts and the gif state are dropped before both slots are reset; pending slot timers
     * stay posted and call clearView when they fire on an empty queue.
     */
    public void cancelAllAnim() {
        clearAnim();
        mShowGif = false;
        cancelNormalGiftAnim();
    }

    /**
     * 取消礼物动画
     */
    private void cancelNormalGiftAnim() {
        if (mLiveGiftViewHolders[0] != null) {
            mLiveGiftViewHolders[0].reset();
        }
        if (mLiveGiftViewHolders[1] != null) {
            mLiveGiftViewHolders[1].reset();
        }
    }

    /**
     * The image view is emptied before the gif drawable is stopped and recycled, and the
     * isRecycled check keeps a repeated call from recycling it twice.
     */
    private void clearAnim() {
        if (mQueue != null) {
            mQueue.clear();
        }

        if (mGifQueue != null) {
            mGifQueue.clear();
        }

        if (mMap != null) {
            mMap.clear();
        }
        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController.setAnchorView(null);
        }
        if (mGifImageView != null) {
            mGifImageView.setImageDrawable(null);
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
        if (mLiveGiftViewHolders[0] != null) {
            mLiveGiftViewHolders[0].release();
        }
        if (mLiveGiftViewHolders[1] != null) {
            mLiveGiftViewHolders[1].release();
        }
    }

    private class GiftHitRun implements Runnable {

        private int giv;


        public GiftHitRun(int g) {
            this.giv = g;
        }

        @Override
        public void run() {
            // Both slots poll the same queue, so whichever slot expires first takes the oldest
            // waiting gift.
            GiftItemView vh = mLiveGiftViewHolders[giv];
            if (vh != null) {
                ChatReceiveGiftBean bean = mQueue.poll();
                if (bean != null) {
                    // The key leaves mMap as the bean leaves the queue, so a later gift with that
                    // key queues anew instead of raising the count of the gift now on screen.
                    mMap.remove(bean.getKey());
                    vh.show(bean, false);
                    resetGift(giv);
                } else {
                    vh.clearView();
                }
            }
        }
    }
}
