/*
 * The built settings are kept by RCRTCMicOutputStream.setAudioConfig but never read, so they
 * change nothing in this stub.
 */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

/** Stand-in for RongCloud RTC's RCRTCAudioStreamConfig: the microphone's processing settings. */
public class RCRTCAudioStreamConfig {
    private boolean mEchoFilter;
    private RCRTCParamsType.AECMode mEchoCancel;
    private RCRTCParamsType.NSMode mNoiseSuppression;
    private RCRTCParamsType.NSLevel mNoiseSuppressionLevel;

    /** Builds an RCRTCAudioStreamConfig. */
    public static class Builder {
        private final RCRTCAudioStreamConfig mConfig = new RCRTCAudioStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableEchoFilter(boolean enable) {
            mConfig.mEchoFilter = enable;
            return this;
        }

        public Builder setEchoCancel(RCRTCParamsType.AECMode mode) {
            mConfig.mEchoCancel = mode;
            return this;
        }

        public Builder setNoiseSuppression(RCRTCParamsType.NSMode mode) {
            mConfig.mNoiseSuppression = mode;
            return this;
        }

        public Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level) {
            mConfig.mNoiseSuppressionLevel = level;
            return this;
        }

        public RCRTCAudioStreamConfig build() {
            return mConfig;
        }
    }
}
