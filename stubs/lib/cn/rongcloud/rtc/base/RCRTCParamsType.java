package cn.rongcloud.rtc.base;

/** Stand-in for RongCloud RTC's RCRTCParamsType: the enums of the audio, video and room settings. */
public class RCRTCParamsType {

    /** Echo cancellation mode. */
    public enum AECMode {
        AEC_MODE2
    }

    /** Noise suppression mode. */
    public enum NSMode {
        NS_MODE3
    }

    /** Noise suppression level. */
    public enum NSLevel {
        NS_VERYHIGH
    }

    /** Video size. */
    public enum RCRTCVideoResolution {
        RESOLUTION_360_640, RESOLUTION_720_1280
    }

    /** Video frame rate. */
    public enum RCRTCVideoFps {
        Fps_15
    }

    /** Why the user was put out of a room. */
    public enum RCRTCKickedReason {
    }
}
