/*
 * Follows every activity in the app. It records each created activity in ActivityStack and removes
 * it on destroy, and pauses or resumes image requests per activity. It also keeps a count of
 * started minus stopped activities to tell when the app enters or leaves the foreground. On a
 * start after the count had reached zero, it marks the session as launched and runs every
 * registered CompletionCallback. When the count drops back to zero, it clears that flag.
 */
package com.dorlenia.xilove.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlenia.xilove.callback2.CompletionCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * APP生命周期监听
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The callbacks run on every return to the foreground, not just once, and stay until
     * clearListeners. A callback added twice runs twice.
     */
    private List<CompletionCallback> listeners = new ArrayList<>();

    public void addListener(CompletionCallback listener){
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        AppLogger.logError("AppContext------->onActivityCreated " + activity.getClass().getName());
        ActivityStack.getInstance().push(activity);
        AppLogger.writeToFile("IN:"+activity.getClass().getName());

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        AppLogger.logError("onActivityStarted:"+activity.getClass().getSimpleName());
        // The count goes up before the foreground check, so every start counts even when the app
        // is already in the foreground.
        activityCount++;
        AppLogger.logInfo("RongHelper","onActivityStarted:"+activity.getClass().getSimpleName()+"---"+activityCount);
        // For example, when A starts the count becomes 1 and the listeners fire; when B starts
        // next the count is 2 and the method returns here.
        if (inForeground){
            return;
        }
        inForeground = true;
        UserSession.getInstance().setAppLaunched(true);
        // An exception from one callback skips the remaining ones and is swallowed, so the start
        // still completes.
        try{
            if(listeners!= null && listeners.size()>0){
                for(CompletionCallback callback : listeners){
                    callback.onComplete();
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        ImageLoader.resumeRequests(activity);
        AppLogger.logError("onActivityResumed:"+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        ImageLoader.pauseRequests(activity);
        AppLogger.logError("onActivityPaused:"+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        AppLogger.logError("onActivityStopped:"+activity.getClass().getSimpleName());
        activityCount--;
        AppLogger.logInfo("RongHelper","onActivityStopped:"+activity.getClass().getSimpleName()+"---"+activityCount);
        // Going from A to B, B starts (count 2) before A stops (count 1), so the count stays above
        // zero and no background switch is recorded.
        if (activityCount == 0) {
            inForeground = false;
            AppLogger.logInfo("RongHelper","推到后台了？");
            UserSession.getInstance().setAppLaunched(false);
        }
    }

    /**
     * It is false until the first start and marks that the foreground callbacks have already run.
     */
    private boolean inForeground;

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityStack.getInstance().remove(activity);
        AppLogger.writeToFile("Out:"+activity.getClass().getName());
        AppLogger.logError("onActivityDestroyed:"+activity.getClass().getSimpleName());
    }

    public void clearListeners(){
        if(listeners!=null){
            listeners.clear();
        }
    }

    /**
     * Holds the number of started activities minus stopped ones; zero means nothing is visible.
     */
    private int activityCount;
}
