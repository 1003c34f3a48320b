/*
 * The shared EGL context passed to create is ignored, and startListening only stores the sink.
 */
package cn.rongcloud.rtc.api.stream;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.YuvConverter;

/**
 * Stand-in for RongCloud RTC's RCRTCSurfaceTextureHelper: a SurfaceTexture on its own thread for a player to draw
 * into. There is no GL here, so the sink gets no frames.
 */
public class RCRTCSurfaceTextureHelper {

    /** Receives each drawn texture. */
    public interface Sink {
        void onTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs);
    }

    private final HandlerThread mThread;
    private final Handler mHandler;
    private final SurfaceTexture mSurfaceTexture;
    private final YuvConverter mYuvConverter = new YuvConverter();
    private Sink mSink;

    private RCRTCSurfaceTextureHelper(String threadName) {
        mThread = new HandlerThread(threadName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mSurfaceTexture = new SurfaceTexture(0);
    }

    public static RCRTCSurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new RCRTCSurfaceTextureHelper(threadName);
    }

    public void startListening(Sink sink) {
        mSink = sink;
    }

    public void stopListening() {
        mSink = null;
    }

    public void setTextureSize(int width, int height) {
        mSurfaceTexture.setDefaultBufferSize(width, height);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public YuvConverter getYuvConverter() {
        return mYuvConverter;
    }

    /**
     * After dispose the SurfaceTexture is released and the thread quits, so the helper cannot be
     * reused.
     */
    public void dispose() {
        mSink = null;
        mSurfaceTexture.release();
        mThread.quitSafely();
    }
}
