/*
 * AppBarLayout behavior that, during a non-touch fling, stops the nested scroll of the scrolling
 * view once the app bar is already fully expanded or fully collapsed. Both nested scroll callbacks
 * first let the standard behavior move the bar. They then pass the remaining or requested vertical
 * delta to fixAppBarEdge.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 功能模块说明：在惯性滑动到AppBar的边界时对目标view做处理的behavior
 */

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Checked after super so the offset already reflects this scroll step.
        fixAppBarEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        fixAppBarEdge(dy, child, target, type);
    }

    private void fixAppBarEdge(int dy, AppBarLayout child, View target, int type) {
        // type为1表示惯性的fling操作
        if (type == 1) {
            // offsetChanged表示AppBar当前的偏移量
            int offsetChanged = getTopAndBottomOffset();
            // 已经滑到AppBar的顶部或底部边界
            if ((dy < 0) && offsetChanged == 0 || dy > 0 && offsetChanged == -child.getTotalScrollRange()) {
                // Ends only the non-touch (fling) nested scroll for the target and leaves any
                // touch scroll alone.
                ViewCompat.stopNestedScroll(target, 1);
            }
        }

    }
}
