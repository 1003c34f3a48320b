/*
 * Mutable holder for one stream's media parameters. Setters fill the fields, and the overridden
 * RCRTCMediaInfo getters read them back. clear zeroes every numeric field and leaves the stream
 * type as it is. toString prints all eight fields.
 */
package cn.rongcloud.rtc.media.player.impl;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerStreamType;

public class RCRTCMediaInfoImpl extends RCRTCMediaInfo {
    private RCRTCMediaPlayerStreamType mStreamType;
    private int mAudioSampleRate;
    private long mAudioChannels;
    private long mAudioBitRate;
    private int mVideoFrameRate;
    private long mVideoBitRate;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Resets the seven audio and video numbers to 0 through their setters. mStreamType is left
     * unchanged, so the object keeps saying which stream it describes.
     */
    public void clear() {
        this.setAudioSampleRate(0);
        this.setAudioChannels(0);
        this.setAudioBitRate(0);
        this.setVideoFrameRate(0);
        this.setVideoBitRate(0);
        this.setVideoWidth(0);
        this.setVideoHeight(0);
    }

    @Override
    public long getAudioBitRate() {
        return mAudioBitRate;
    }

    @Override
    public long getAudioChannels() {
        return mAudioChannels;
    }

    @Override
    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    @Override
    public RCRTCMediaPlayerStreamType getStreamType() {
        return mStreamType;
    }


    @Override
    public long getVideoBitRate() {
        return mVideoBitRate;
    }

    @Override
    public int getVideoFrameRate() {
        return mVideoFrameRate;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setAudioBitRate(long audioBitRate) {
        this.mAudioBitRate = audioBitRate;
    }

    public void setAudioChannels(long audioChannels) {
        this.mAudioChannels = audioChannels;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.mAudioSampleRate = audioSampleRate;
    }

    public void setStreamType(RCRTCMediaPlayerStreamType streamType) {
        this.mStreamType = streamType;
    }

    public void setVideoBitRate(long videoBitRate) {
        this.mVideoBitRate = videoBitRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.mVideoFrameRate = videoFrameRate;
    }

    public void setVideoHeight(int videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.mVideoWidth = videoWidth;
    }


    @Override
    public String toString() {
        // Prints each field under a short label. For example, an instance after clear prints 0 for
        // every number, next to whatever stream type it still holds.
        return "RCRTCMediaInfoImpl{" +
            "StreamType=" + mStreamType +
            ", AudioSampleRate=" + mAudioSampleRate +
            ", AudioChannels=" + mAudioChannels +
            ", AudioBitRate=" + mAudioBitRate +
            ", VideoFrameRate=" + mVideoFrameRate +
            ", VideoBitRate=" + mVideoBitRate +
            ", VideoWidth=" + mVideoWidth +
            ", VideoHeight=" + mVideoHeight +
            '}';
    }
}
