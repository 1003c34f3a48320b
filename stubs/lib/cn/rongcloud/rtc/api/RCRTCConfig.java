/*
 * The builder's settings are stored but nothing here reads them, so they change no behaviour in
 * this stub.
 */
package cn.rongcloud.rtc.api;

/** Stand-in for RongCloud RTC's RCRTCConfig: the engine's settings. */
public class RCRTCConfig {
    private boolean mHardwareDecoder;
    private boolean mHardwareEncoder;
    private int mStatusReportInterval;

    /** Builds an RCRTCConfig. */
    public static class Builder {
        private final RCRTCConfig mConfig = new RCRTCConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableHardwareDecoder(boolean enable) {
            mConfig.mHardwareDecoder = enable;
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            mConfig.mHardwareEncoder = enable;
            return this;
        }

        /** Milliseconds between status reports. */
        public Builder setStatusReportInterval(int interval) {
            mConfig.mStatusReportInterval = interval;
            return this;
        }

        public RCRTCConfig build() {
            return mConfig;
        }
    }
}
