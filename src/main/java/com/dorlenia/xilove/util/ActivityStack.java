/*
 * Process-wide registry of open activities, held as weak references in a Stack so that tracking a
 * screen never keeps it alive after it is destroyed. The newest push is the top, which top()
 * reads. findActivity scans from the oldest entry, and remove drops the first live match. Entries
 * whose activity has been collected stay in the stack and are skipped by the matching helpers.
 */
package com.dorlenia.xilove.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {

    private static class SingletonHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //用来保存当前存在的Activity的一个弱引用的集合(可能被系统回收)
    private static Stack<WeakReference<Activity>> activities = new Stack<>();

    private ActivityStack() {
    }

    public int size() {
        return activities.size();
    }

    //将Activity放入堆栈
    public void push(Activity activity) {
        activities.add(new WeakReference(activity));
    }

    //将Activity移除堆栈
    public void remove(Activity activity) {
        // Scans from the oldest entry. The break is required because removing from the Stack and
        // then continuing the for-each would throw ConcurrentModificationException. If the same
        // activity was pushed twice, only its older entry is removed.
        for (WeakReference<Activity> reference : activities) {
            if (this.isSameActivity(reference, activity)) {
                activities.remove(reference);
                break;
            }
        }
    }

    public <T extends Activity> T getActivity(Class clazz) {
        return findActivity(clazz);
    }

    public <T extends Activity> T top() {

        if (size() == 0) {
            return null;
        }

        if (activities.lastElement() != null) {
            return (T) activities.lastElement().get();
        }
        return null;
    }

    public <T extends Activity> T findActivity(Class clazz) {
        for (WeakReference<Activity> reference : activities) {
            if (isSameClass(reference, clazz)) {
                return (T) reference.get();
            }
        }
        return null;
    }

    private boolean isSameClass(WeakReference<Activity> reference, Class clazz) {
        if (reference == null || reference.get() == null) {
            return false;
        }
        return reference.get().getClass().equals(clazz);
    }

    private boolean isSameActivity(WeakReference<Activity> reference, Activity activity) {
        if (reference == null || reference.get() == null) {
            return false;
        }
        return reference.get() == activity;
    }



}
