/*
 * Base inflated view that, like the dialog base, turns clicks into onCLickSub calls, forwards
 * named actions to an optional RongViewHolderCallBack and wraps a main-thread handler for posting
 * and cancelling runnables. Each constructor creates the handler, so posting works right after
 * construction. Subclasses override onCLickSub and onSocket to react to clicks and socket
 * entities.
 */
package com.dorlenia.xilove.rong.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

public abstract class RongViewHolder extends BaseInflatedView implements View.OnClickListener {
    protected Handler handler;
    protected RongViewHolderCallBack callBack;

    public RongViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        // Only this constructor applies status bar padding; the varargs constructor skips it.
        applyStatusBarPadding();
        handler = new Handler(Looper.getMainLooper());
    }

    public RongViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
        handler = new Handler(Looper.getMainLooper());
    }

    protected void postDelayed(Runnable runnable, long timeout) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(runnable, timeout);
    }

    protected void post(Runnable run) {
        if (handler == null) {
            return;
        }
        handler.post(run);
    }

    protected void removeCallbacks(Runnable run) {
        if (handler != null) {
            handler.removeCallbacks(run);
        }
    }
    public void setCallBack(RongViewHolderCallBack callBack) {
        this.callBack = callBack;
    }

    protected void callBack(String key, Object value) {
        if (callBack != null) {
            callBack.callBack(key, value);
        }
    }

    protected void setOnclick(int resId) {
        findView(resId).setOnClickListener(this);
    }

    protected void setOnclick(View view) {
        view.setOnClickListener(this);
    }

    protected void onCLickSub(int resId) {
        LogUtils.i("SimpleEntity", "SimpleEntity:onCLickSub");
    }

    protected int last;

    /** Repeated clicks on the same view are throttled by ClickUtil. */
    @Override
    public synchronized void onClick(View v) {
        // A click on a view other than the previous one is always dispatched, and last starts at
        // 0. A repeat on the same id reaches onCLickSub only when ClickThrottle.isFastClick()
        // returns true. last is updated in both cases.
        if (v.getId() == last) {
            if (ClickThrottle.isFastClick()) {
                onCLickSub(v.getId());
            }
        } else {
            onCLickSub(v.getId());
        }
        last = v.getId();
    }


    protected void log(String s) {
        LogUtils.i("RongHelper", s);
    }

    /**
     * Does nothing by default; subclasses override it to handle socket entities.
     */
    public void onSocket(SocketEntity entity) {
    }
}
