package com.dorlenia.xilove.dynamic;

/**
 * 监听器，通知UI层各种状态
 * 开始播放时onPlayStart，暂停播放时onPlayPause，继续播放时onPlayResume
 * 停止播放时onPlayStop
 */

public interface PlaybackListener {
    /**
     * 开始播放回调
     **/
    void onPlayStart();

    /**
     * 暂停播放回调
     **/
    void onPlayPause();

    /**
     * 播放暂停后恢复播放回调
     **/
    void onPlayResume();

    /**
     * 停止播放回调
     **/
    void onPlayStop();

    /**
     * 播放结束回调
     **/
    void onPlayEnd();
}
