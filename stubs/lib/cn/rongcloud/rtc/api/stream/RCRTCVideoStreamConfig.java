package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

/** Stand-in for RongCloud RTC's RCRTCVideoStreamConfig: the camera stream's size and frame rate. */
public class RCRTCVideoStreamConfig {
    private RCRTCParamsType.RCRTCVideoResolution mResolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;
    private RCRTCParamsType.RCRTCVideoFps mFps = RCRTCParamsType.RCRTCVideoFps.Fps_15;

    /** Builds an RCRTCVideoStreamConfig. */
    public static class Builder {
        private final RCRTCVideoStreamConfig mConfig = new RCRTCVideoStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            mConfig.mResolution = resolution;
            return this;
        }

        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            mConfig.mFps = fps;
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return mConfig;
        }
    }
}
