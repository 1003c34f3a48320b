/*
 * Base for controllers that build their UI from a layout resource without being a View themselves.
 * Construction inflates getLayoutId() without attaching it, then calls initViews, so subclasses
 * wire their child views there. attachToParent and detach move the root view in and out of the
 * container. The lifecycle callbacks are empty defaults, and they are received only after
 * registerToActivity adds the object to an AbsActivity.
 */
package com.dorlenia.xilove.ui.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.LifecycleListener;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ScreenInfo;

public abstract class BaseInflatedView implements LifecycleListener {
    protected View rootView;
    protected Context context;
    protected ViewGroup container;

    /**
     * initArgs runs before context and container are set and before inflation. getLayoutId,
     * initArgs and initViews all run inside this constructor, before subclass field initializers.
     * A subclass field that has an initializer is reset after these calls, so values set here must
     * go into fields without initializers.
     */
    public BaseInflatedView(Context context, ViewGroup container,Object... args) {
        final String TAG = getClass().getSimpleName();

        initArgs(args);
        this.context = context;
        this.container = container;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this.container, false);

        initViews();
    }
    /**
     * Same as the constructor above, but it never calls initArgs.
     */
    public BaseInflatedView(Context context, ViewGroup container) {
        final String TAG = getClass().getSimpleName();

        this.context = context;
        this.container = container;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this.container, false);

        initViews();
    }

    protected void initArgs(Object... args) {
    }

    protected abstract int getLayoutId();

    @Override
    public void onCreate() {}

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Hook for subclasses to free resources; the base version does nothing.
     */
    public void release() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Removes the root from any current parent first, because a view that has a parent cannot be
     * added to another. A null container does nothing.
     */
    public void attachToParent() {
        if (container != null && rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            container.addView(rootView);
        }
    }

    public abstract void initViews();

    protected boolean isFullScreen() {
        return ClickThrottle.isFastClick();
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Unlike attachToParent, this expects rootView to be non-null.
     */
    public void detach() {
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
    }

    /**
     * Pads top_view by the status bar height only when that height is above 19 dp. A layout
     * without top_view is left unchanged.
     */
    protected void applyStatusBarPadding() {
        View topView = findView(R.id.top_view);
        if (topView == null) {
            return;
        }
        int statusBarHeight = ScreenInfo.getInstance().getStatusBarHeight();
        if (statusBarHeight <= DensityUtils.dpToPx(19)) {
            return;
        }
        topView.setPadding(0, statusBarHeight, 0, 0);
    }

    public void registerToActivity() {
        if (context instanceof AbsActivity) {
            ((AbsActivity) context).addListener(this);
        }
    }
}
