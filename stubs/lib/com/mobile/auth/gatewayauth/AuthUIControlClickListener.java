package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for Aliyun number authentication's {@code AuthUIControlClickListener}: taps on the auth page.
 */
public interface AuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
