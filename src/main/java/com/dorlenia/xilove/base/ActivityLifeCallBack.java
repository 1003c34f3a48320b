/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped, and keeps ActivityStack in step with activity creation and destruction. When
 * the count rises from zero, it marks the session as launched and runs every registered
 * OnFrontCallBack. When the count drops back to zero, it marks the session as not launched. It
 * also pauses image requests while an activity is paused and resumes them when it resumes.
 */
package com.dorlenia.xilove.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.interfaces.OnFrontCallBack;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifeCallBack implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities that have started and not yet stopped; zero means none is visible.
     */
    private int mCount;
    private boolean mFront;//是否在前台
    private List<OnFrontCallBack> onFrontCallBacks = new ArrayList<>();


    /**
     * Callbacks stay registered until clear(); adding the same one twice makes it run twice on
     * each return to the foreground.
     */
    public void addOnFront(OnFrontCallBack callBack) {
        onFrontCallBacks.add(callBack);
    }

    public void clear() {
        if (onFrontCallBacks != null) {
            onFrontCallBacks.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.e("AppContext------->onActivityCreated " + activity.getClass().getName());
        // Pushed here and removed in onActivityDestroyed, so the stack holds every created
        // activity that is not yet destroyed.
        ActivityStack.getInstance().push(activity);

        LogUtils.write("IN:" + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.e("onActivityStarted:" + activity.getClass().getSimpleName());
        mCount++;

        LogUtils.i("RongHelper", "onActivityStarted:" + activity.getClass().getSimpleName() + "---" + mCount);
        // Only the first start after going to the background passes this check. For example,
        // starting A then B gives a count of 2, but the callbacks run only once, on A.
        if (!mFront) {
            //由后台切换到前台，执行需要的逻辑代码
            mFront = true;
            UserSession.getInstance().setAppLaunched(true);
            // An exception from any callback is swallowed and ends the loop, so the callbacks
            // after it in the list do not run for this transition.
            try {
                if (onFrontCallBacks != null && onFrontCallBacks.size() > 0) {
                    for (OnFrontCallBack onFrontCallBack : onFrontCallBacks) {
                        onFrontCallBack.onFront();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ImgLoader.resumeRequests(activity);
        LogUtils.e("onActivityResumed:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ImgLoader.pauseRequests(activity);
        LogUtils.e("onActivityPaused:" + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.e("onActivityStopped:" + activity.getClass().getSimpleName());
        mCount--;
        LogUtils.i("RongHelper", "onActivityStopped:" + activity.getClass().getSimpleName() + "---" + mCount);
        // Android starts the next activity before it stops the previous one, so moving between
        // screens keeps the count at 1 or more; it reaches zero only when no activity is visible.
        if (mCount == 0) {
            mFront = false;
            //由前台切到后台，执行需要的逻辑代码
            LogUtils.i("RongHelper", "推到后台了？");
            UserSession.getInstance().setAppLaunched(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
        LogUtils.write("Out:" + activity.getClass().getName());
        LogUtils.e("onActivityDestroyed:" + activity.getClass().getSimpleName());

    }
}
