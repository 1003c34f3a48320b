/*
 * Frame layout that, when a finger lifts, lets a registered callback decide whether to take the
 * event from its children. Every other event, and every lift while no callback is set, gets
 * FrameLayout's default handling.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 功能模块说明：在抬起事件时由回调决定是否拦截touch事件
 */

public class MyFrameLayout3 extends FrameLayout {
    private InterceptCallback interceptCallback;
    public MyFrameLayout3(Context context) {
        this(context, null);
    }

    public MyFrameLayout3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFrameLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && interceptCallback != null) {
            // Returning true intercepts the up event, so the child that was being touched receives
            // ACTION_CANCEL and this layout handles the event instead.
            return interceptCallback.intercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptCallback(InterceptCallback interceptCallback) {
        this.interceptCallback = interceptCallback;
    }

    public interface InterceptCallback {
        boolean intercept();
    }
}
