/*
 * Receives seven lifecycle events, one method per stage.
 */
package com.dorlenia.xilove.interfaces;

public interface LifeCycleListener {

    void onCreate();

    void onResume();

    void onReStart();

    void onPause();

    void onStop();

    void onDestroy();

    void onStart();
}
