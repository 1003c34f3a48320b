package cn.rongcloud.rtc.media.player;

/** Stand-in for RongCloud's IJK-style MediaInfo: the probed media's metadata. */
public class MediaInfo {
    public RCMediaMeta mMeta;
}
