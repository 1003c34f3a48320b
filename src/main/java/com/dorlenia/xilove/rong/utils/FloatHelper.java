package com.dorlenia.xilove.rong.utils;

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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.ui.CallActivity;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.utils.LogUtils;

/**
 * Shows a floating call window over other apps through the WindowManager, holding either the video
 * or the audio layout, chosen once in the constructor.
 */
public class FloatHelper {
    private WindowManager mWindowManager;
    private View mFloatingLayout;
    private WindowManager.LayoutParams wmParams;
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    private RelativeLayout smallSizePreviewLayout;
    private RelativeLayout soot;

    private boolean isMove;
    private boolean isAddView;
    private Context context;
    private boolean isVideo;
    private TextView time_tv;

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Exceptions from init are logged and swallowed, so a failed init leaves mWindowManager or the
     * layout null and bind then returns false.
     */
    public FloatHelper(Context context, boolean isVideo) {
        this.context = context;
        try {
            init(isVideo);
        } catch (Exception e) {
            LogUtils.i("====" + e.getMessage());
        }
    }

    private void init(boolean isVideo) {
        // isVideo must be set before initWindow, because getParams reads it to pick the fixed
        // video size or wrap-content.
        this.isVideo = isVideo;
        if (isVideo) {
            // Inflated against the application context with no parent, since the view is attached
            // to a system window, not an activity.
            mFloatingLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.floating_video_layout, null);
        } else {
            mFloatingLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.floating_audio_layout, null);
        }
        initWindow(context);
        LogUtils.i("init:initWindow:" + isVideo);
        initFloating();
        LogUtils.i("init:initFloating");
    }

    public boolean isAddView() {
        return isAddView;
    }

    /**
     * 更新语音时间
     *
     * @param time_tv
     */
    public void upAudioTime(String time_tv) {
        // The text is set only while the window is attached; updates sent before bindAudio are
        // dropped.
        if (isAddView) {
            if (this.time_tv != null) {
                this.time_tv.setText(time_tv);
            }
        }
    }

    /**
     * 绑定语音的浮窗 返回是否绑定成功
     */
    public boolean bindAudio() {
        try {
            // The isAddView guard keeps a second addView of the same view, which the WindowManager
            // rejects, from happening on repeated calls.
            if (!isAddView) {
                if (mWindowManager != null) {
                    mWindowManager.addView(mFloatingLayout, wmParams);
                    isAddView = true;
                }
            }
            // Looked up on every call, so time_tv is valid after the first bindAudio even if it is
            // already attached.
            time_tv = (TextView) mFloatingLayout.findViewById(R.id.time_tv);
            return isAddView;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 绑定视频浮窗 返回是否绑定成功 params1 本地小窗口 params2 对方大窗口
     */
    public boolean bind(View params1, View params2) {
        try {
            if (!isAddView) {
                if (mWindowManager != null) {
                    LogUtils.i("mWindowManager:" + mWindowManager);
                    mWindowManager.addView(mFloatingLayout, wmParams);
                    LogUtils.i("mWindowManager:" + "111111");

                    isAddView = true;
                }
            }
            // A view can have only one parent, so params1 is detached from its current container
            // before moving into the small preview.
            if (smallSizePreviewLayout != null && params1 != null) {
                ViewParent viewParent = params1.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(params1);
                }
                // Clearing first keeps at most one child here, which getView1 relies on when it
                // returns child 0.
                smallSizePreviewLayout.removeAllViews();
                smallSizePreviewLayout.addView(params1, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            if (soot != null && params2 != null) {
                ViewParent viewParent = params2.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(params2);
                }
                // Same as for the preview: at most one child in soot, which getView2 returns as
                // child 0.
                soot.removeAllViews();
                soot.addView(params2, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            LogUtils.i("bind------" + isAddView);
            return isAddView;
        } catch (Exception e) {
            LogUtils.i("bind--Exception----" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the view put in by bind as params1, or null if none was bound, so a caller can move
     * it back out.
     */
    public View getView1() {
        if (smallSizePreviewLayout != null && smallSizePreviewLayout.getChildCount() > 0) {
            return smallSizePreviewLayout.getChildAt(0);
        }
        return null;
    }

    public View getView2() {
        if (soot != null && soot.getChildCount() > 0) {
            return soot.getChildAt(0);
        }
        return null;
    }

    /**
     * 解绑
     */
    public void unBand() {
        try {
            // removeView is only called while attached; otherwise the call does nothing.
            if (isAddView) {
                mWindowManager.removeView(mFloatingLayout);
                isAddView = false;
            }
        } catch (Exception e) {
            LogUtils.i("unBand:" + e.getMessage());
        }
    }

    private void initWindow(Context mContext) {
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getParams();
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner, which the
        // drag listener adds to.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 70;
        wmParams.y = 210;
    }

    /**
     * 获取窗口参数
     */
    private WindowManager.LayoutParams getParams() {
        wmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O on; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        LogUtils.i("WindowManager:" + wmParams.type + ":" + Build.VERSION.SDK_INT + ":" + wmParams.token);
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the window still
        // reach the app underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        wmParams.format = PixelFormat.TRANSLUCENT;

        if (isVideo) {
            // Video uses a fixed 110x160 dp window, converted to pixels for the current screen
            // density.
            wmParams.width = DpUtil.dp2px(110);
            wmParams.height = DpUtil.dp2px(160);
        } else {
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        return wmParams;
    }

    /**
     * 初始化显示的布局
     */
    private void initFloating() {
        if (isVideo) {
            soot = (RelativeLayout) mFloatingLayout.findViewById(R.id.root);
            smallSizePreviewLayout = (RelativeLayout) mFloatingLayout.findViewById(R.id.small_size_preview);
            // Tapping hides the floating window and brings back the call screen; NEW_TASK is
            // needed because the context may not be an activity.
            smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBand();
                    Intent intent = new Intent(context, CallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            smallSizePreviewLayout.setOnTouchListener(new FloatingListener());
        } else {
            mFloatingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBand();
                    Intent intent = new Intent(context, CallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            mFloatingLayout.setOnTouchListener(new FloatingListener());
        }
    }

    /**
     * 移动窗口
     */
    private class FloatingListener implements View.OnTouchListener {

        /**
         * Moves the window by the change in raw screen coordinates between events, then resets the
         * start point so each step adds only the latest delta.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // A difference of one pixel or more between the raw screen down and up points
                    // counts as a drag; returning true then consumes the up, so no click fires.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
                default:
                    break;
            }
            return isMove;
        }
    }
}
