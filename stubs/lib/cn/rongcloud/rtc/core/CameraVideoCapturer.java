package cn.rongcloud.rtc.core;

/** Stand-in for RongCloud RTC's (WebRTC's) CameraVideoCapturer: only its camera switch callback. */
public interface CameraVideoCapturer {

    /** Result of switching between front and back camera. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
