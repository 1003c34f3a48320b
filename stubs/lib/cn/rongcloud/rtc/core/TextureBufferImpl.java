package cn.rongcloud.rtc.core;

import android.graphics.Matrix;
import android.os.Handler;

/** Stand-in for RongCloud RTC's (WebRTC's) TextureBufferImpl: a texture of a size, kind and transform. */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int mWidth;
    private final int mHeight;
    private final Type mType;
    private final int mId;
    private final Matrix mTransformMatrix;

    /**
     * releaseCallback is never run here; WebRTC runs it at the last release.
     */
    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
                             YuvConverter yuvConverter, Runnable releaseCallback) {
        mWidth = width;
        mHeight = height;
        mType = type;
        mId = id;
        mTransformMatrix = transformMatrix;
    }
}
