/*
 * Shows a floating overlay window through the application's WindowManager; it can be dragged, and
 * a tap closes it and opens CallActivity. The constructor inflates a large or small layout, builds
 * the window parameters and wires the listeners. show or bindViews then add the root view to the
 * window, removeFromWindow takes it off, and isShowing records which state holds. Dragging is done
 * by an inner listener that shares the touch fields below and moves the window by editing
 * layoutParams x and y.
 */
package com.dorlenia.xilove.rong.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.ui.CallActivity;

/**
 * 可拖拽可点击的浮窗；
 */

public class FloatingWindow {

    private WindowManager windowManager;
    private View rootView;

    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout contentLayout;
    private RelativeLayout videoLayout;
    private TextView messageView;
    /**
     * Set first in initView; createLayoutParams and setupListeners both read it, so it must be
     * assigned before either runs.
     */
    private boolean isLarge;
    /**
     * True only between a successful addView and removeView; it keeps the root view from being
     * added twice or removed when absent.
     */
    private boolean isShowing;

    private Context context;

    /**
     * Touch state shared with FloatingTouchListener: the raw values are screen positions used for
     * moving, and the local values inside the view are compared at release.
     */
    private int downRawX;
    private int downRawY;
    private int moveRawX;
    private int moveRawY;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    /**
     * Returned from each touch event; true consumes the event, so a drag does not end in a click.
     */
    private boolean isDragged;


    /**
     * A failure while building the window is logged rather than thrown, and the object keeps
     * whatever fields were set before it.
     */
    public FloatingWindow(Context context,boolean isLarge){
        this.context = context;
        try {
            this.initView(isLarge);
        }catch (Exception e){
            AppLogger.logInfo("===="+e.getMessage());
        }
    }

    /**
     * 创建WindowManager布局参数
     * @return
     */
    private WindowManager.LayoutParams createLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays, while older
        // releases use TYPE_SYSTEM_ALERT; both need the draw-over-apps permission, otherwise
        // addView throws and show returns false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.layoutParams.type =WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        AppLogger.logInfo("WindowManager:"+this.layoutParams.type+":"+Build.VERSION.SDK_INT+":"+this.layoutParams.token);
        // Not focusable, so key input stays with the app beneath; not touch-modal, so touches
        // outside the window reach the windows behind it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        // The large window is fixed at 110 by 160 dp; the small one wraps its content.
        if(isLarge){
            this.layoutParams.width = DensityUtils.dpToPx(110);
            this.layoutParams.height = DensityUtils.dpToPx(160);
        }else{
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return this.layoutParams;
    }

    private void setupListeners(){
        // The containers are looked up only for the large layout, so in the small window they stay
        // null and the bind and getter methods skip them.
        if(this.isLarge){
            videoLayout = this.rootView.findViewById(R.id.ll_container_video);
            contentLayout = this.rootView.findViewById(R.id.floating_content);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The window is removed before the activity starts; the new-task flag is
                    // needed because context need not be an activity.
                    removeFromWindow();
                    //点击事件 打开CallActivity
                    Intent intent = new Intent(context, CallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // Click and touch listeners share a view: the touch listener returns false until a
            // drag, which lets a plain tap reach the click listener.
            contentLayout.setOnTouchListener(new FloatingTouchListener());
        }else{
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeFromWindow();
                    //点击事件 打开CallActivity
                    Intent intent = new Intent(context, CallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            this.rootView.setOnTouchListener(new FloatingTouchListener());
        }
    }

    /**
     * 获取内容布局中的子视图
     * @return
     */
    public View getContentChild(){
        if (contentLayout!=null && contentLayout.getChildCount()>0){
            return contentLayout.getChildAt(0);
        }
        return null;
    }

    /**
     * 获取视频界面
     * @return
     */
    public View getVideoChild(){
        if (videoLayout!=null && videoLayout.getChildCount()>0){
            return videoLayout.getChildAt(0);
        }
        return null;
    }


    /**
     * 判断浮窗是否显示
     * @return
     */
    public boolean isShowing(){
        return this.isShowing;
    }

    /**
     * 从浮窗移除
     */
    public void removeFromWindow(){
        try {
            // Removing only when shown avoids asking WindowManager to remove a view it does not
            // hold; any failure is logged and leaves isShowing unchanged.
            if(this.isShowing){
                this.windowManager.removeView(this.rootView);
                this.isShowing = false;
            }
        }catch (Exception e){
            AppLogger.logInfo("unBand:"+e.getMessage());
        }
    }

    /***浮窗初始化**/
    private void initView(boolean isLarge){
        this.isLarge = isLarge;
        if(isLarge){
            this.rootView = LayoutInflater.from(context.getApplicationContext()).inflate(com.dorlenia.xilove.R.layout.floating_window_large,null);
        }else{
            this.rootView = LayoutInflater.from(context.getApplicationContext()).inflate(com.dorlenia.xilove.R.layout.floating_window_small, null);
        }
        this.initWindow(context);
        AppLogger.logInfo("init:initWindow:"+isLarge);
        this.setupListeners();
        AppLogger.logInfo("init:initFloating");
    }

    public void setMessage(String message){
        // messageView is looked up only in show, so this does nothing until show has run, even if
        // bindViews already added the window.
        if(this.isShowing && messageView!=null){
            messageView.setText(message);
        }
    }

    /**
     * Adds the root view at most once and returns whether it is on screen; if addView throws, the
     * result is false and isShowing stays false.
     */
    public boolean show() {
        try {
            if (!this.isShowing && this.windowManager!=null) {
                this.windowManager.addView(this.rootView, layoutParams);
                this.isShowing = true;
            }
            messageView = rootView.findViewById(R.id.tv_message);
            return this.isShowing;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Adds the window if needed, then moves the given views into the large layout's containers;
     * null views or missing containers are skipped.
     */
    public boolean bindViews(View contentView,View videoView){
        try {
            if (!this.isShowing && this.windowManager!=null) {
                AppLogger.logInfo("mWindowManager:"+windowManager);
                this.windowManager.addView(this.rootView, layoutParams);
                AppLogger.logInfo("mWindowManager:111111");
                this.isShowing = true;
            }
            if(contentLayout!=null && contentView!=null){
                // A view can have only one parent, so it is detached from its current one first,
                // or addView would throw.
                ViewParent parent = contentView.getParent();
                if(parent!=null){
                    ((ViewGroup)parent).removeView(contentView);
                }
                // Clearing the container leaves one child, which getContentChild and getVideoChild
                // read as child 0.
                contentLayout.removeAllViews();
                contentLayout.addView(contentView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if(videoLayout!=null && videoView!=null){
                ViewParent videoParent = videoView.getParent();
                if(videoParent!=null){
                    ((ViewGroup)videoParent).removeView(videoView);
                }
                videoLayout.removeAllViews();
                videoLayout.addView(videoView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }

            AppLogger.logInfo("bind------"+this.isShowing);
            return this.isShowing;
        }catch (Exception e){
            AppLogger.logInfo("bind--Exception----"+e.getMessage());
            return false;
        }
    }

    /***浮窗Window初始化**/
    private void initWindow(Context context){
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left of the screen, so the
        // window starts at 70,210 and dragging edits these same fields.
        layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
        layoutParams.x = 70;// 位置 x
        layoutParams.y = 210;// 位置 y
    }

    /** 触摸监听器 用于实现浮窗拖拽功能 **/
    private class FloatingTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragged = false;//拖拽标示符置为false
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveRawX = (int) event.getRawX();
                    moveRawY = (int) event.getRawY();
                    // Example: a press at raw x 300 followed by a move to 312 shifts x from 70 to
                    // 82; downRawX then becomes 312, so the next move adds only its own step.
                    layoutParams.x += moveRawX - downRawX;
                    layoutParams.y += moveRawY - downRawY;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    if (moveRawX != downRawX || moveRawY != downRawY) {
                        isDragged = true;
                    }
                    downRawX = moveRawX;
                    downRawY = moveRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Besides raw movement during the gesture, view-local coordinates at up versus
                    // down also mark a drag.
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                    //移动 1 像素及以上算作拖拽
                    if (Math.abs(downX - upX) >= 1
                            || Math.abs(downY - upY) >= 1) {
                        isDragged = true;
                    }
                    break;
                default:
                    break;
            }
            return isDragged;
        }
    }

}
