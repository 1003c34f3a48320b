/*
 * A single-selection tab bar over its TabButton children that can also drive a ViewPager.
 * onFinishInflate tags each child with its index and sends its clicks here, and setCurPosition
 * unchecks the old tab, checks the new one and moves the pager.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class TabButtonGroup extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;
    private int currentPosition;
    /**
     * Every child must be a TabButton, or the cast fails. The array stays null when the group has
     * no children.
     */
    private TabButton[] tabs;

    public TabButtonGroup(Context context) {
        this(context, null);
    }

    public TabButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object != null) {
            // The tag is the child index set in onFinishInflate.
            setCurPosition((int) object);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count > 0) {
            tabs = new TabButton[count];
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                view.setTag(i);
                view.setOnClickListener(this);
                tabs[i] = (TabButton) view;
            }
        }
    }

    public void setCurPosition(int pos) {
        // currentPosition starts at 0, so selecting the first tab is a no-op at first; tab 0 looks
        // checked only if its own XML attribute says so.
        if (pos == currentPosition) return;
        tabs[currentPosition].setChecked(false);
        tabs[pos].setChecked(true);
        currentPosition = pos;

        if (viewPager != null) {
            // Passing false jumps to the page without a smooth scroll.
            viewPager.setCurrentItem(pos,false);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
