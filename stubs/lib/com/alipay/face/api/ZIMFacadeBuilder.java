package com.alipay.face.api;

import android.content.Context;

/**
 * Stand-in for the Alipay face-verification SDK's {@code ZIMFacadeBuilder}: makes the ZIMFacade of a context.
 */
public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
