/*
 * A ViewFlipper that cycles the supplied views every three seconds, using in and out animations
 * loaded from resources. setViews replaces the children and keeps them flipping only when there
 * are two or more.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context context;
    /**
     * While this is false, the loaded animations keep the durations set in their resources.
     */
    private boolean useCustomDuration = false;
    private int flipInterval = 3000;
    private int animDuration = 500;

    /**
     * This is the only constructor, so the view must be built with attributes, as XML inflation
     * does.
     */
    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int i) {
        this.context = context;

        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(this.context, 2130771980);
        if (useCustomDuration)
            animIn.setDuration(animDuration);
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(this.context, 2130771981);
        if (useCustomDuration)
            animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 设置循环滚动的View数组
     */
    public void setViews(List<View> views) {
        removeAllViews();
        if (views == null || views.size() == 0) return;
        for (int i = 0; i < views.size(); i++) {
            // 先移除，避免出现 view 重复
            ViewGroup view = (ViewGroup) views.get(i).getParent();
            // removeAllViews clears every child of the old parent, not just this view, so any
            // siblings that share that parent are detached too.
            if (view != null) {
                view.removeAllViews();
            }
            addView(views.get(i));
        }
        // An empty list has already returned; a single view stays still instead of flipping to
        // itself.
        if (views.size() > 1)
            startFlipping();
        else
            stopFlipping();
    }

}
