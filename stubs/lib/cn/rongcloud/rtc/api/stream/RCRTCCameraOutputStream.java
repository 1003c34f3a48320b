/*
 * Config, mirror and tiny-stream settings are stored but never read, and the frame listener is
 * never called.
 */
package cn.rongcloud.rtc.api.stream;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

/**
 * Stand-in for RongCloud RTC's RCRTCCameraOutputStream: the local camera stream. No camera exists here: starting
 * and switching succeed and keep their state, the preview is a plain view and the frame listener gets no frames.
 */
public class RCRTCCameraOutputStream extends StandInStream implements RCRTCVideoStream {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RCRTCBaseView mVideoView;
    private RCRTCVideoStreamEventListener mListener;
    private RCRTCVideoStreamConfig mConfig;
    private IRCRTCVideoOutputFrameListener mFrameListener;
    private boolean mFront = true;
    private boolean mCameraStarted;
    private boolean mPreviewMirror;
    private boolean mEncoderMirror;
    private boolean mTinyStream;

    public RCRTCCameraOutputStream(String userId) {
        super(userId, RCRTCMediaType.VIDEO, "RongCloudRTC");
    }

    /**
     * Success always carries the current front-camera flag, true until switchCamera flips it.
     */
    public void startCamera(final IRCRTCResultDataCallback<Boolean> callback) {
        mCameraStarted = true;
        if (callback != null) {
            mMain.post(() -> callback.onSuccess(mFront));
        }
    }

    public void stopCamera() {
        mCameraStarted = false;
    }

    /**
     * The flag flips at once, and the handler later gets the value captured here, never a failure.
     */
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler handler) {
        mFront = !mFront;
        if (handler != null) {
            final boolean front = mFront;
            mMain.post(() -> handler.onCameraSwitchDone(front));
        }
    }

    public boolean isFrontCamera() {
        return mFront;
    }

    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        mConfig = config;
    }

    public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {
        mFrameListener = listener;
    }

    public void setPreviewMirror(boolean mirror) {
        mPreviewMirror = mirror;
    }

    public void setEncoderMirror(boolean mirror) {
        mEncoderMirror = mirror;
    }

    public void enableTinyStream(boolean enable) {
        mTinyStream = enable;
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        mVideoView = view;
        if (view != null) {
            view.init(null, this);
        }
    }

    @Override
    public RCRTCBaseView getVideoView() {
        return mVideoView;
    }

    @Override
    public RCRTCVideoStreamEventListener getStreamEventListener() {
        return mListener;
    }

    @Override
    public void setStreamEventListener(RCRTCVideoStreamEventListener listener) {
        mListener = listener;
    }
}
