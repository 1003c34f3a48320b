/*
 * Draws one gift lane with avatar, sender, receiver label, gift picture, count and a combo
 * counter. For a new gift, show slides the panel in from 214dp to the left, and 200ms after the
 * slide ends it reveals the combo count with a scale pop. For a repeat of the same key with the
 * combo flag, show adds one to the combo count and pops it again. idle and currentKey tell the
 * owning queue whether the lane is free and which gift it shows, and clearView hides the lane and
 * frees it. Calls must follow initViews, which builds the views, handler and animators.
 */
package com.dorlenia.xilove.base.svga;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.SpannableUtils;

public class GiftItemView extends BaseInflatedView {
    private ImageView avatar;
    private TextView senderName;
    private TextView mTvContent;
    private ImageView thumb;
    private TextView comboCount;
    private TextView quantity;
    private TextView giftName;
    private View container2;
    private Handler mHandler;
    private View mSlideToLeftLayout;
    private View mLiancon;
    private ObjectAnimator mSlideToCenterAnimator;
    /**
     * Off-screen offset of the slide panel: 214dp converted to pixels.
     */
    private int mSlideToLeftWidth;
    private Animation mScaleAnim;

    /**
     * Whether the outer container has been made visible since the last clearView.
     */
    private boolean visible;
    /**
     * False from show until clearView; the queue hands a new key only to an idle lane.
     */
    private boolean idle;
    /**
     * Key of the gift on display; it is null after clearView, so matchesKey then fails for every
     * gift.
     */
    private String currentKey;
    /**
     * Number drawn in the combo label: reset from the gift's lian count on a new key, or raised by
     * one per repeat.
     */
    private int comboTimes;

    public GiftItemView(Context context, ViewGroup containerView) {
        super(context, containerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_item;
    }

    /**
     * Stops the pending combo reveal, the slide-in and the combo pop, so none of them runs after a
     * reset.
     */
    private void cancelAll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mSlideToCenterAnimator != null) {
            mSlideToCenterAnimator.cancel();
        }
        if (comboCount != null) {
            comboCount.clearAnimation();
        }
    }

    @Override
    public void initViews() {
        container2 = findView(R.id.bottom_layout);
        mSlideToLeftLayout = findView(R.id.slide_to_left_layout);
        mLiancon = findView(R.id.liancon);
        avatar = (ImageView) findView(R.id.header);
        senderName = (TextView) findView(R.id.user_name);
        mTvContent = (TextView) findView(R.id.content);
        thumb = (ImageView) findView(R.id.gift_pic);
        comboCount = (TextView) findView(R.id.tv_combo_count);
        quantity = (TextView) findView(R.id.gift_quantity);
        giftName = (TextView) findView(R.id.gift_name_text_view);

        mSlideToLeftWidth = DensityUtils.dpToPx(214);

        // Handler bound to the looper of the thread running initViews; it only receives the
        // message sent 200ms after the slide-in ends.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Puts the panel back at its off-screen offset, hides the liancon view, shows the
                // combo count with the current number and plays the pop.
                if (mSlideToLeftLayout != null) {
                    mSlideToLeftLayout.setTranslationX(-mSlideToLeftWidth);
                }
                if (mLiancon != null && mLiancon.getVisibility() == View.VISIBLE) {
                    mLiancon.setVisibility(View.INVISIBLE);
                }
                if (comboCount != null && comboCount.getVisibility() != View.VISIBLE) {
                    comboCount.setVisibility(View.VISIBLE);
                    comboCount.setText(SpannableUtils.buildLargeNumberSpans(comboTimes));
                }
                if (comboCount != null) {
                    comboCount.clearAnimation();
                    if (mScaleAnim != null) {
                        comboCount.startAnimation(mScaleAnim);
                    }
                }
            }
        };


        AccelerateDecelerateInterpolator inter = new AccelerateDecelerateInterpolator();
        // Only the end value 0 is given, so each start slides from the panel's current offset,
        // which clearView sets to -214dp.
        mSlideToCenterAnimator = ObjectAnimator.ofFloat(mSlideToLeftLayout, "translationX", 0);
        mSlideToCenterAnimator.setDuration(300);
        mSlideToCenterAnimator.setInterpolator(inter);
        mSlideToCenterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mLiancon != null && mLiancon.getVisibility() != View.VISIBLE) {
                    mLiancon.setVisibility(View.VISIBLE);
                }
                if (mHandler != null) {
                    // The 200ms delay lets the liancon view appear before the combo count is
                    // revealed.
                    mHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
        // Shrinks the combo count from 1.5x to 0.7x around its bottom-left corner over 200ms.
        mScaleAnim = new ScaleAnimation(1.5f, 0.7f, 1.5f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        mScaleAnim.setDuration(200);
        mScaleAnim.setInterpolator(inter);

        idle = true;
    }

    @Override
    public void release() {
        reset();
        // After this the view keeps no context, container or handler.
        context = null;
        container = null;
        currentKey = null;
        mHandler = null;
    }


    public void reset() {
        cancelAll();
        clearView();
    }

    public void clearView() {
        // Restores the state a new gift expects: panel hidden left, combo count and container
        // invisible, images cleared, and the lane idle with no key.
        if (mSlideToLeftLayout != null) {
            mSlideToLeftLayout.setTranslationX(-mSlideToLeftWidth);
        }
        if (comboCount != null && comboCount.getVisibility() == View.VISIBLE) {
            comboCount.setVisibility(View.INVISIBLE);
        }
        if (container2 != null && container2.getVisibility() == View.VISIBLE) {
            container2.setVisibility(View.INVISIBLE);
        }
        avatar.setImageDrawable(null);
        thumb.setImageDrawable(null);
        idle = true;
        visible = false;
        currentKey = null;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * The second argument is true only when the queue matched this gift's key to this lane; in
     * that case the avatar and name stay as they are.
     */
    public void show(ChatReceiveGiftBean gift, boolean sameKeyAndNumsLargeNotZero) {
        idle = false;
        if (!visible) {
            visible = true;
            if (container2 != null && container2.getVisibility() != View.VISIBLE) {
                container2.setVisibility(View.VISIBLE);
            }
        }
        boolean shouldAnim = false;
        //设置用户名
        if (!sameKeyAndNumsLargeNotZero) {

            ImageLoader.loadDefault(context, gift.getUhead(), avatar);
            senderName.setText(gift.getUname());
        }
        //赠送了某个礼物
        if (!TextUtils.isEmpty(currentKey) && currentKey.equals(gift.getKey())) {
            shouldAnim = sameKeyAndNumsLargeNotZero;
        } else {
            //礼物缩略图
            ImageLoader.load(context, gift.getThumb(), thumb);
            mTvContent.setText(SpannableUtils.createColoredLabel(gift.getToname()));
            // The quantity reads x plus the count only above one, e.g. 3 gives x3 with the combo
            // label text; a count of 1 shows no quantity.
            if (gift.getNums() > 1) {
                quantity.setText("x" + gift.getNums());
                giftName.setText(R.string.m_live_room_str_lian_gift);
            } else {
                quantity.setText("");
                giftName.setText(R.string.m_live_room_str_not_lian_gift);
            }
            if (comboCount != null && comboCount.getVisibility() == View.VISIBLE) {
                comboCount.setVisibility(View.INVISIBLE);
            }
            if (mSlideToCenterAnimator != null) {
                mSlideToCenterAnimator.start();
            }
        }

        // Example: key A shown with lian count 1 gives 1, and another A matched by the queue makes
        // it 2 and pops the label.
        if (shouldAnim) {
            comboTimes++;
        } else {
            comboTimes = gift.getLianCount();
        }
        // Only a visible label is updated here; a hidden label gets its number when the delayed
        // message reveals it.
        if (comboCount != null && comboCount.getVisibility() == View.VISIBLE) {
            comboCount.setText(SpannableUtils.buildLargeNumberSpans(comboTimes));
        }

        // Stored after the comparison above, so the next call compares against this gift.
        currentKey = gift.getKey();

        // 是否弹动连击图标
        if (shouldAnim) {
            if (comboCount != null && mScaleAnim != null) {
                comboCount.startAnimation(mScaleAnim);
            }
        }

    }

    // 是否和当前展示的 key 匹配
    public boolean matchesKey(ChatReceiveGiftBean gift) {
        // A null or empty current key never matches, so a cleared lane is never treated as showing
        // any gift.
        return (!TextUtils.isEmpty(currentKey)) && currentKey.equals(gift.getKey());
    }
}
