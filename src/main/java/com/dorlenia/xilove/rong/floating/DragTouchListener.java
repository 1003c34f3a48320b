/*
 * Drags a child view around inside its parent by rewriting its RelativeLayout margins on each
 * touch move. onTouch turns raw screen deltas into offsets, and canMove rejects any offset that
 * would push an edge past the parent's cached width and height. An accepted offset is written as
 * right and top margins, and the moved flag, reset on each press, decides whether the gesture is
 * consumed.
 */
package com.dorlenia.xilove.rong.floating;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 拖动控件的触摸监听
 */

public class DragTouchListener implements View.OnTouchListener{

    private int lastRawX;
    private int lastRawY;

    private ViewGroup target;

    /**
     * Read in the constructor, which yields zero if the parent is not laid out yet; onTouch reads
     * them again while they are zero.
     */
    private int parentWidth;
    private int parentHeight;
    private ViewGroup parentView;

    boolean isMoved = false;

    public DragTouchListener(ViewGroup target,ViewGroup parent){
        this.target = target;
        this.parentView = parent;
        parentWidth = parentView.getWidth();
        parentHeight = parentView.getHeight();
    }

    /**
     * Shifts the current bounds by the offset and checks all four edges; lying exactly on an edge
     * is allowed, crossing it is not.
     */
    private boolean canMove(int left,int top){
        int l = target.getLeft()+left;
        int t = target.getTop()+top;
        int r = target.getRight()+left;
        int b = target.getBottom()+top;
        if(l < 0){  //不能再左移动了
            return false;
        }
        if(r > parentWidth){
            return false;
        }
        if(t<0){
            return false;
        }
        if(b > parentHeight){
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int offX = rawX - lastRawX;
                int offY = rawY - lastRawY;
                // Ignores jitter of 5 px or less from the last position, which moves on only past
                // it, so slow movement adds up until it moves the target.
                if(Math.abs(offX)>5 || Math.abs(offY)>5){
                    if(parentWidth==0){
                        parentWidth = parentView.getWidth();
                    }
                    if(parentHeight==0){
                        parentHeight = parentView.getHeight();
                    }
                    if(canMove(offX,offY)){
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) target.getLayoutParams();
                        // Example: parentWidth 1080, left 900, width 150 and offX -20 give
                        // rightMargin 1080-(880+150)=50.
                        lp.rightMargin = parentWidth-(target.getLeft()+offX+target.getWidth());
                        lp.topMargin = target.getTop()+offY;
                        target.setLayoutParams(lp);
                        isMoved = true;
                    }
                    // Updated even when canMove refused, so a blocked offset is dropped rather
                    // than carried into the next move.
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
        }
        // Returning false until a move lands lets the view's own touch handling, such as a click,
        // run; after a move the rest of the gesture, including the release, is consumed.
        return isMoved;
    }
}
