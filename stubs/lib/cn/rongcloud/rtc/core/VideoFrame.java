package cn.rongcloud.rtc.core;

/** Stand-in for RongCloud RTC's (WebRTC's) VideoFrame: a buffer with its rotation and time. */
public class VideoFrame {

    /** A frame's pixels. */
    public interface Buffer {
    }

    /** A frame's pixels held in a GL texture. */
    public interface TextureBuffer extends Buffer {
        /** Texture kind. */
        enum Type {
            OES, RGB
        }
    }

    private final Buffer mBuffer;
    private final int mRotation;
    private final long mTimestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        mBuffer = buffer;
        mRotation = rotation;
        mTimestampNs = timestampNs;
    }
}
