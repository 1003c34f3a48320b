/*
 * Every Builder setter in this stub drops its arguments and create returns a config that holds
 * none of them. The Aliyun SDK's builder instead keeps each value for the auth page it draws.
 */
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Aliyun number authentication's {@code AuthUIConfig}: the look of the auth page; the app's settings are
 * accepted, and with no auth page shown here none of them takes effect.
 */
public class AuthUIConfig {

    /**
     * Builds an AuthUIConfig; every setter is accepted as it comes.
     */
    public static class Builder {

        public Builder setAppPrivacyOne(String a, String b) {
            return this;
        }

        public Builder setAppPrivacyTwo(String a, String b) {
            return this;
        }

        public Builder setAuthPageActIn(String a, String b) {
            return this;
        }

        public Builder setAuthPageActOut(String a, String b) {
            return this;
        }

        public Builder setAppPrivacyColor(int a, int b) {
            return this;
        }

        public Builder setNavHidden(boolean b) {
            return this;
        }

        public Builder setLogoHidden(boolean b) {
            return this;
        }

        public Builder setSloganHidden(boolean b) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean b) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean b) {
            return this;
        }

        public Builder setPrivacyState(boolean b) {
            return this;
        }

        public Builder setCheckboxHidden(boolean b) {
            return this;
        }

        public Builder setLightColor(boolean b) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean b) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean b) {
            return this;
        }

        public Builder setPrivacyAlertMaskIsNeedShow(boolean b) {
            return this;
        }

        public Builder setSwitchOffsetY(int i) {
            return this;
        }

        public Builder setNumFieldOffsetY(int i) {
            return this;
        }

        public Builder setLogBtnOffsetY(int i) {
            return this;
        }

        public Builder setScreenOrientation(int i) {
            return this;
        }

        public Builder setPrivacyAlertAlignment(int i) {
            return this;
        }

        public Builder setPrivacyAlertWidth(int i) {
            return this;
        }

        public Builder setPrivacyAlertHeight(int i) {
            return this;
        }

        public Builder setSwitchAccTextColor(int i) {
            return this;
        }

        public Builder setSwitchAccTextSizeDp(int i) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int i) {
            return this;
        }

        public Builder setStatusBarColor(int i) {
            return this;
        }

        public Builder setStatusBarUIFlag(int i) {
            return this;
        }

        public Builder setWebNavTextSizeDp(int i) {
            return this;
        }

        public Builder setNumberSizeDp(int i) {
            return this;
        }

        public Builder setNumberColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertBackgroundColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertOneColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertTwoColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertThreeColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertOperatorColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertTitleTextSize(int i) {
            return this;
        }

        public Builder setPrivacyAlertTitleColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertContentTextSize(int i) {
            return this;
        }

        public Builder setPrivacyAlertContentColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertContentBaseColor(int i) {
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int i) {
            return this;
        }

        public Builder setPrivacyAlertContentAlignment(int i) {
            return this;
        }

        public Builder setPrivacyAlertContentVerticalMargin(int i) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int i) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable d) {
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] a) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String s) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String s) {
            return this;
        }

        public Builder setLogoImgPath(String s) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String s) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextColorPath(String s) {
            return this;
        }

        public Builder setPrivacyAlertEntryAnimation(String s) {
            return this;
        }

        public Builder setLogBtnText(String s) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
