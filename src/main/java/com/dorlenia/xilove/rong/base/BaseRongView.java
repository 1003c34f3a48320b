/*
 * Base for inflated room views that pads the top for the status bar, routes clicks by view id into
 * onViewClicked and forwards named events to a Callback2 set by the owner. Subclasses register
 * views with bindClickListener or setClickListener, then override onViewClicked and
 * onSocketMessage as needed.
 */
package com.dorlenia.xilove.rong.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.ClickThrottle;

public abstract class BaseRongView extends BaseInflatedView implements View.OnClickListener {
    protected Callback2 callback;
    protected int lastClickedId;

    public BaseRongView(Context context, ViewGroup parent) {
        super(context, parent);
        applyStatusBarPadding();
        new Handler(Looper.getMainLooper());
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * The default only logs, and subclasses override it to act on the clicked id.
     */
    protected void onViewClicked(int viewId) {
        AppLogger.logInfo("SimpleEntity", "SimpleEntity:onCLickSub");
    }

    protected void bindClickListener(int viewId) {
        findView(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Same id rule as the fragment base, but held under the view's lock so the read and the
        // update of lastClickedId happen together.
        synchronized (this) {
            if (lastClickedId != v.getId()) {
                onViewClicked(v.getId());
            } else if (ClickThrottle.isFastClick()) {
                onViewClicked(v.getId());
            }
            lastClickedId = v.getId();
        }
    }

    protected void sendEvent(String key, Object data) {
        if (callback != null) {
            callback.onEvent(key, data);
        }
    }

    protected void logMessage(String content) {
        AppLogger.logInfo("RongHelper", content);
    }

    protected void setClickListener(View view) {
        view.setOnClickListener(this);
    }

    /**
     * No-op hook that subclasses override to react to socket messages.
     */
    public void onSocketMessage(SocketEntity entity) {
    }
}
