/*
 * Mutable holder for one picked local video: its path, its name, its duration as a long and a
 * preformatted durationString.
 */
package com.dorlenia.xilove.entity;

/**
 * A local video offered in the video picker.
 */
public class VideoChooseBean {

    private String videoPath;
    private String videoName;
    private long duration;
    /**
     * setDuration does not update this string, so both must be set together to stay in step.
     */
    private String durationString;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationString() {
        return durationString;
    }

    public void setDurationString(String durationString) {
        this.durationString = durationString;
    }
}
