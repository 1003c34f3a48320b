package io.rong.imlib.model;

/** Stand-in for RongCloud IM's InitOption: options given to RongCoreClient.init. */
public class InitOption {
    private final boolean mEnablePush;

    private InitOption(boolean enablePush) {
        mEnablePush = enablePush;
    }

    /** Builds an InitOption. */
    public static class Builder {
        private boolean mEnablePush;

        public Builder enablePush(boolean enablePush) {
            mEnablePush = enablePush;
            return this;
        }

        public InitOption build() {
            return new InitOption(mEnablePush);
        }
    }
}
