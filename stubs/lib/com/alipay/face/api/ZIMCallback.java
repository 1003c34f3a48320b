package com.alipay.face.api;

/**
 * Stand-in for the Alipay face-verification SDK's {@code ZIMCallback}: receives the outcome of a verification.
 */
public interface ZIMCallback {

    /** @return true when the caller has handled the response */
    boolean response(ZIMResponse response);
}
