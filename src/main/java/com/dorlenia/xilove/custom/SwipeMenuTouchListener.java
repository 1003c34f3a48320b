/*
 * Adds a swipe-to-reveal right-hand menu to RecyclerView items. onInterceptTouchEvent picks the
 * touched item on ACTION_DOWN and claims the gesture once horizontal movement passes the touch
 * slop and exceeds the vertical movement. onTouchEvent then shifts that item's scrollX through
 * dragContent, and on release settleContent animates it to 0 (closed) or to the menu width (open).
 * The gesture detector's onFling settles the item by velocity. swipedView and animator are shared
 * state: a running animation blocks handling, and swipedView is cleared once the item is back at
 * scrollX 0.
 */
package com.dorlenia.xilove.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuTouchListener implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener {

    private SwipeCallback callback;
    private View swipedView;
    private Animator animator;
    private GestureDetectorCompat gestureDetector;

    /**
     * Set in onInterceptTouchEvent's move handling and read by onTouchEvent, so a drag only
     * happens after the gesture has been claimed.
     */
    private boolean swiping;  // 是否正在滑动view
    /**
     * downX is overwritten on each move in onTouchEvent, so each move applies only the change
     * since the previous event.
     */
    private int downX, downY; // 按下时的坐标

    /**
     * These values are scaled for the screen density.
     */
    private int touchSlop, maxFlingVelocity, minFlingVelocity;

    public SwipeMenuTouchListener(Context context, SwipeCallback callback) {
        this.callback = callback;

        // 初始化手势检测
        gestureDetector = new GestureDetectorCompat(context, this);
        ViewConfiguration vc = ViewConfiguration.get(context);

        // 最小识别为滑动的移动距离 检测到大于它的才做move滑动
        touchSlop = vc.getScaledTouchSlop();

        // 最大的滑动速度
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // 最小的滑动速度
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    /**
     * Open means scrolled exactly to the menu width, so a partly opened item counts as neither
     * open nor closed.
     */
    private boolean isMenuOpen() {
        int menuWidth = getMenuWidth();
        if (menuWidth == 0)
            return false;
        return swipedView != null && swipedView.getScrollX() == menuWidth;
    }

    // 监听RecyclerView中view的点击事件
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // 如果此时应该禁止RecyclerView内item滑动/点击,在此设置
        if (callback != null) {
            // getAction() is compared unmasked, so only single-pointer down, up and cancel events
            // toggle scrolling.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                callback.setScrollEnabled(false);
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                callback.setScrollEnabled(true);
            }
        }

        MotionEvent tempEvent = e;
        final int action = MotionEventCompat.getActionMasked(e);
        int touchedX = (int) tempEvent.getX();
        int touchedY = (int) tempEvent.getY();

        // 如果RecyclerView正在滚动或者滑动中,并且当前有已经滑开的View,将其闭合
        if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            if (swipedView != null) {
                // A positive velocity always closes the item. With a maximum fling velocity of
                // 8000 px/s, for example, the duration is (int)(150 × (1 − 75/8000)) = 148 ms.
                settleContent(75);
                swipedView = null;
                return false;
            }
            return false;
        }

        // 如果此时有正在执行中的动画,拦截事件
        if (animator != null && animator.isRunning()) {
            // While an item is animating, every touch is intercepted so it cannot reach the items.
            return true;
        }

        int move_x;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                MotionEventCompat.getPointerId(e, 0);
                downX = (int) e.getX();
                downY = (int) e.getY();

                // 已有目标View时, 按在菜单区域外则拦截
                if (swipedView != null) {
                    // With an item already tracked, a down outside its menu is intercepted so the
                    // tap does not reach the row. Inside the menu the tap passes through to the
                    // menu buttons.
                    return !isTouchInMenu(touchedX, touchedY);
                } else {

                    // 根据坐标查找item 结果可能为null
                    swipedView = callback.findViewAt(touchedX, touchedY);
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                // 如果Y方向移动得比较多,就交还给RecyclerView处理
                move_x = touchedX - downX;
                // When vertical movement dominates, the list scrolls instead. For example, dx 10
                // and dy 12 returns false here.
                if (Math.abs(touchedY - downY) > Math.abs(move_x))
                    return false;

                // For example, with a touch slop of 16 px, a horizontal move of 20 px claims the
                // gesture, while 10 px does not.
                if (swipedView != null && Math.abs(move_x) >= touchSlop) {
                    swiping = true; // 此刻标识View正在移动
                } else {
                    swiping = false;
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // 抬起或者取消事件
                // 判断当前是否有打开的菜单,如果有并且按到的区域不在菜单区域内,就拦截事件
                boolean intercept = false;
                // On release an open menu is always closed. The release is consumed only when it
                // lands outside the menu.
                if (isMenuOpen()) {
                    intercept = !isTouchInMenu(touchedX, touchedY);
                    settleContent(75);
                }
                // 按下到抬起没有关闭的情况, 要移除swipedView的赋值
                swipedView = null;
                return intercept;

        }

        // 其他事件不拦截
        return false;

    }

    // RecyclerView view的点击事件派发
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        // 抬起或取消时恢复RecyclerView内item滑动/点击
        if (callback != null) {
            // This is needed here too, because once the gesture is intercepted the later events
            // arrive in onTouchEvent rather than onInterceptTouchEvent.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                callback.setScrollEnabled(true);
            }
        }

        // 如果此时有正在执行中的动画,不处理
        if (animator != null && animator.isRunning()) {
            return;
        }

        // 没有目标View时不处理
        if (swipedView == null) {
            return;
        }

        // 手势检测器消费了事件(快速滑动)时结束拖动
        if (gestureDetector.onTouchEvent(e)) {
            swiping = false;
            return;
        }

        MotionEvent tempEvent = e;
        final int action = MotionEventCompat.getActionMasked(tempEvent);

        int touchedX = (int) tempEvent.getX();
        int touchedY = (int) tempEvent.getY();
        int move_x;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The result is positive when the finger moves left, which increases scrollX and
                // reveals the menu. For example, downX 300 moving to 290 gives 10.
                move_x = (int) (downX - tempEvent.getX());
                // 更新最新坐标
                downX = touchedX;

                // 左右移动View
                if (swiping) {
                    dragContent(move_x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A release without a drag closes an open menu and otherwise leaves the item where it is.
                if (!swiping) {
                    if (isMenuOpen())
                        settleContent(75);
                    break;
                }
                // 滑动动画
                if (!settleContent(0) && isMenuClosed())
                    swipedView = null;
                swiping = false;
                break;
        }

    }

    // RecyclerView view的点击事件被拦截
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // 是否触碰到右菜单的区域
    private boolean isTouchInMenu(int x, int y) {
        if (this.swipedView == null)
            return false;

        // The menu occupies the strip that the scroll has revealed. For example, with width 1080,
        // scrollX 200 and a 200 px menu, it spans x 880 to 1080.
        int leftmenu = swipedView.getWidth() - swipedView.getScrollX();
        int rightmenu = leftmenu + getMenuWidth();

        // 获取swipedView减去被滑出屏幕的区域就是menu的区域
        Rect rec = new Rect(leftmenu, swipedView.getTop(), rightmenu, swipedView.getBottom());

        // 如果按下的位置进入了menu的区域就返回true
        return rec.contains(x, y);
    }

    private void dragContent(int dx) {
        // When swiping is not allowed, a leftward drag (dx > 0) asks the callback to close the
        // item, and a rightward drag does nothing.
        if (callback != null && !callback.canSwipe()) {
            // 如果不允许滑动, 则关闭item
            if (dx > 0) {
                RecyclerView.ViewHolder viewHolder = callback.getViewHolder(swipedView);
                callback.closeItem(viewHolder);
            }
            return;
        }
        int currentX = swipedView.getScrollX();
        int currentY = swipedView.getScrollY();

        // 向左拖动的极限控制
        int newX = currentX + dx;
        // scrollX is clamped between 0 and the menu width. For example, with a 200 px menu, 180 +
        // 40 = 220 is clamped to 200.
        if (newX <= 0) {
            // 此时回归View的正常位置
            swipedView.scrollTo(0, currentY);
            return;
        }
        int menuWidth = getMenuWidth();
        if (Math.abs(newX) < menuWidth) {
            swipedView.scrollTo(newX, currentY);
        } else {
            swipedView.scrollTo(menuWidth, currentY);
        }
    }

    // 定格动画
    private boolean settleContent(float velocityX) {
        int currentX = swipedView.getScrollX();
        final int menuWidth = getMenuWidth();
        final int targetX;
        int duration;
        // A settle is refused while an animation exists, and it also returns false when the item
        // is already at the target. Callers read false as "no animation started".
        if (animator != null) {
            return false;
        }

        // 速度为0时, 按当前位置就近还原或打开
        if (velocityX == 0) {
            // For example, with a 200 px menu, scrollX 90 snaps closed and scrollX 120 snaps open.
            if (currentX <= menuWidth / 2) {
                targetX = 0;

                // 默认150时长
                duration = 150;
            } else {
                targetX = menuWidth;
                // 默认150时长
                duration = 150;
            }
        } else {
            // 滑动速度大于0时关闭菜单, 否则打开菜单
            if (velocityX > 0) {
                targetX = 0;
                // Faster flings give shorter animations. onFling passes only velocities strictly
                // between the minimum and the maximum, so the duration stays above 0.
                float amount = (float) Math.abs(velocityX) / maxFlingVelocity;
                duration = (int) (150f * (1 - amount));
            } else {
                targetX = menuWidth;
                float amount = (float) Math.abs(velocityX) / maxFlingVelocity;
                duration = (int) (150f * (1 - amount));
            }
        }
        // 已经是最终态, 无需动画
        if (targetX == currentX)
            return false;
        // Animates the view's scrollX property.
        this.animator = ObjectAnimator.ofInt(swipedView, "scrollX", targetX);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on both end and cancel so that the next settle is not refused.
                animator = null;
                // 都关闭了, 就把swipedView赋值为空
                if (isMenuClosed()) {
                    swipedView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        return true;
    }

    private boolean isMenuClosed() {
        return swipedView != null && swipedView.getScrollX() == 0;
    }

    public interface SwipeCallback {
        /**
         * 根据子View获取对应的ViewHolder
         *
         * @param childView
         * @return ViewHolder
         */
        public RecyclerView.ViewHolder getViewHolder(View childView);

        /**
         * 获取菜单的宽度
         *
         * @param viewholder
         * @return 菜单宽度
         */
        public int getMenuWidth(RecyclerView.ViewHolder viewholder);

        /**
         * 能否滑动当前Item
         *
         * @return false禁止滑动
         */
        public boolean canSwipe();

        /**
         * 根据坐标查找对应的View
         *
         * @param x
         * @param y
         * @return 找到的View, 可能为null
         */
        public View findViewAt(float x, float y);

        /**
         * 关闭item
         *
         * @param viewHolder
         */
        void closeItem(RecyclerView.ViewHolder viewHolder);

        /**
         * 如果此时应该禁止RecyclerView内item滑动/点击
         *
         * @param scrollEnabled
         */
        void setScrollEnabled(boolean scrollEnabled);

    }

    /**
     * Returns 0 when the callback finds no holder for swipedView, which makes isMenuOpen false.
     * The callback is dereferenced directly here.
     */
    public int getMenuWidth() {
        RecyclerView.ViewHolder viewHolder = callback.getViewHolder(swipedView);
        if (viewHolder == null)
            return 0;
        return callback.getMenuWidth(viewHolder);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // All gesture callbacks except onFling do nothing and return false, so only flings are
        // consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returns true only when the fling is in range and settleContent started no animation.
        // When an animation does start, it returns false, so onTouchEvent goes on to handle the
        // event, and its own settleContent(0) is refused because the animator already exists.
        if (Math.abs(velocityX) > minFlingVelocity && Math.abs(velocityX) < maxFlingVelocity
                && !settleContent(velocityX)) {
            // 都关闭了, 就把swipedView赋值为空
            if (isMenuClosed())
                swipedView = null;
            return true;
        } else {
            return false;
        }
    }
}
