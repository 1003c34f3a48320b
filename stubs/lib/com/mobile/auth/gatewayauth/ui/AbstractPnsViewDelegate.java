package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for Aliyun number authentication's {@code AbstractPnsViewDelegate}: fills in a custom view of the auth page.
 */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
