package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;

/** Stand-in for RongCloud RTC's RCRTCRoomConfig: the kind of room to join and the role in it. */
public class RCRTCRoomConfig {
    RCRTCRoomType mRoomType = RCRTCRoomType.LIVE_AUDIO_VIDEO;
    RCRTCLiveRole mLiveRole = RCRTCLiveRole.BROADCASTER;

    /** Builds an RCRTCRoomConfig. */
    public static class Builder {
        private final RCRTCRoomConfig mConfig = new RCRTCRoomConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setRoomType(RCRTCRoomType roomType) {
            mConfig.mRoomType = roomType;
            return this;
        }

        public Builder setLiveRole(RCRTCLiveRole liveRole) {
            mConfig.mLiveRole = liveRole;
            return this;
        }

        public RCRTCRoomConfig build() {
            return mConfig;
        }
    }
}
