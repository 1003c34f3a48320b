package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKPlayer's {@code VideoViewConfig}: the global player settings (factory, logging, scale type).
 */
public class VideoViewConfig {

    public final PlayerFactory<?> mPlayerFactory;
    public final boolean mIsEnableLog;
    public final int mScreenScaleType;

    private VideoViewConfig(Builder builder) {
        // A null player factory stays null in this stub, unlike DKPlayer, which falls back to an
        // AndroidMediaPlayerFactory.
        mPlayerFactory = builder.mPlayerFactory;
        mIsEnableLog = builder.mIsEnableLog;
        mScreenScaleType = builder.mScreenScaleType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Collects the settings of a VideoViewConfig. */
    public static final class Builder {

        private PlayerFactory<?> mPlayerFactory;
        private boolean mIsEnableLog;
        private int mScreenScaleType;

        public Builder setPlayerFactory(PlayerFactory<?> playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public Builder setLogEnabled(boolean enableLog) {
            mIsEnableLog = enableLog;
            return this;
        }

        public Builder setScreenScaleType(int screenScaleType) {
            mScreenScaleType = screenScaleType;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
