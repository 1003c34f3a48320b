/*
 * Listener for changes in a voice clip's playback state.
 */
package com.dorlenia.xilove.dynamic;

public interface VoicePlayCallBack {
    void onPlayStart();

    void onPlayResume();

    void onPlayPause();

    void onPlayEnd();

    void onPlayAutoEnd();
}
