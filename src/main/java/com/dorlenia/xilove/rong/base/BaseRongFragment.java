/*
 * Base dialog for room overlays that routes view clicks by id into onViewClicked and passes named
 * events out through a Callback2.
 */
package com.dorlenia.xilove.rong.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.util.ClickThrottle;

public abstract class BaseRongFragment extends BaseDialog implements View.OnClickListener {
    protected Callback2 callback;
    protected int lastClickedId;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClick(View v) {
        // A click on a different id than the last one always goes through. A repeat on the same id
        // goes through only when ClickThrottle.isFastClick() returns true.
        if (lastClickedId != v.getId()) {
            onViewClicked(v.getId());
        } else if (ClickThrottle.isFastClick()) {
            onViewClicked(v.getId());
        }
        lastClickedId = v.getId();
    }

    /**
     * Does nothing when no callback has been set.
     */
    protected void sendEvent(String key, Object data) {
        if (callback != null) {
            callback.onEvent(key, data);
        }
    }

    protected void onViewClicked(int viewId) {

    }

}
