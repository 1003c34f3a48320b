package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * Stand-in for Aliyun number authentication's {@code AuthRegisterXmlConfig}: a custom layout for the auth page and the
 * delegate that fills it in; with no auth page shown here it is accepted and unused.
 */
public class AuthRegisterXmlConfig {

    /**
     * Builds an AuthRegisterXmlConfig.
     */
    public static class Builder {

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
