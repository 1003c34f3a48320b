/*
 * Base dialog fragment that sends view clicks to a subclass hook and forwards named actions to an
 * optional RongViewHolderCallBack. Its main-thread handler exists only after onActivityCreated, so
 * delayed posts made before then are dropped. showDialog either shows the dialog fresh with new
 * arguments and callback or, when the dialog is already resumed, only hands the new bundle to
 * refDate.
 */
package com.dorlenia.xilove.rong.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.util.ClickThrottle;

public abstract class RongDilagFragment extends BaseDialog implements View.OnClickListener {
    protected Handler handler;
    protected RongViewHolderCallBack callBack;
    protected Bundle bundle;

    /**
     * Does nothing until onActivityCreated has created the handler.
     */
    protected void postDelayed(Runnable runnable, long timeout) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(runnable, timeout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    public void setCallBack(RongViewHolderCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The two values reach the varargs interface as a two-element array, so
     * callBack("switchCamera", null) delivers ["switchCamera", null]; with no listener set the
     * call is dropped.
     */
    protected void callBack(String action, Object extra) {
        if (callBack != null) {
            callBack.callBack(action, extra);
        }
    }

    protected void setOnclick(int resId) {
        findView(resId).setOnClickListener(this);
    }

    protected void onCLickSub(int resId) {

    }

    protected int last;

    /** Repeated clicks on the same view are throttled by ClickUtil. */
    @Override
    public void onClick(View v) {
        if (v.getId() == last) {
            if (ClickThrottle.isFastClick()) {
                onCLickSub(v.getId());
            }
        } else {
            onCLickSub(v.getId());
        }
        last = v.getId();
    }

    public void refDate(Bundle bundle) {
        this.bundle = bundle;

    }

    public void showDialog(FragmentManager fragmentManager, Bundle bundle, RongViewHolderCallBack callBack) {
        // An already resumed dialog keeps its arguments and callback; only the bundle field is
        // refreshed.
        if (isResumed()) {
            refDate(bundle);
            return;
        }
        setArguments(bundle);
        setCallBack(callBack);
        showNow(fragmentManager, getClass().getSimpleName());
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

}
