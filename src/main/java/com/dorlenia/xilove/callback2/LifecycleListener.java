/*
 * Seven abstract no-argument hooks, one for each lifecycle stage its methods name.
 */
package com.dorlenia.xilove.callback2;

public interface LifecycleListener {
    void onCreate();

    void onResume();

    void onStart();

    void onStop();

    void onRestart();

    void onPause();

    void onDestroy();

}
