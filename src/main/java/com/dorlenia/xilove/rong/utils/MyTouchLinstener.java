package com.dorlenia.xilove.rong.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Drags viewGroup inside mParentView by changing its right and top margins, keeping it fully
 * within the parent's bounds.
 */
public class MyTouchLinstener implements View.OnTouchListener {

    private boolean isIntercept = false;

    private int lastX, lastY;

    private ViewGroup viewGroup;
    private ViewGroup mParentView;

    private int mScreenWidth;
    private int mScreenHeight;

    private long lastTime;

    boolean hasMove = false;

    public MyTouchLinstener(ViewGroup viewGroup, ViewGroup parentView) {
        this.viewGroup = viewGroup;
        this.mParentView = parentView;
        // The parent may not be laid out yet and report 0; onTouch reads the size again while it
        // is still 0.
        mScreenWidth = mParentView.getWidth();
        mScreenHeight = mParentView.getHeight();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = eventX;
                lastY = eventY;
                hasMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of 5 px or less from the last reference point are ignored; that point
                // moves on only past them, so slow drags add up until they move the view.
                if (Math.abs(eventX - lastX) > 5 || Math.abs(eventY - lastY) > 5) {
                    if (mScreenWidth == 0)
                        mScreenWidth = mParentView.getWidth();

                    if (mScreenHeight == 0)
                        mScreenHeight = mParentView.getHeight();
                    int left = eventX - lastX;
                    int top = eventY - lastY;


                    if (isCanMove(left, top)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                viewGroup.getLayoutParams();
                        // Position is set through rightMargin, so the view must be anchored to the
                        // parent's right edge, e.g. a width of 1080 with left 800 + 20 and width
                        // 200 gives 60.
                        layoutParams.rightMargin =
                                mScreenWidth - (viewGroup.getLeft() + left
                                        + viewGroup.getWidth());
                        layoutParams.topMargin = viewGroup.getTop() + top;
                        viewGroup.setLayoutParams(layoutParams);
                        hasMove = true;
                    }
                    lastX = eventX;
                    lastY = eventY;
                }
                break;
        }
        // DOWN is never consumed so clicks still work; later events are consumed only after a real
        // move.
        return event.getAction() == MotionEvent.ACTION_DOWN ? false : hasMove;
    }

    private void upGroup() {
    }

    /**
     * Rejects a move if any edge of the shifted view would leave the parent, so near an edge the
     * whole step is dropped rather than clamped.
     */
    private boolean isCanMove(int left, int top) {


        int x = viewGroup.getLeft() + left;
        int y = viewGroup.getTop() + top;
        int r = viewGroup.getRight() + left;
        int b = viewGroup.getBottom() + top;

        if (x < 0)
            return false;
        if (r > mScreenWidth)
            return false;
        if (y < 0)
            return false;
        if (b > mScreenHeight)
            return false;

        return true;
    }
}
