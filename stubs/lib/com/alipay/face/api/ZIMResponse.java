package com.alipay.face.api;

/**
 * Stand-in for the Alipay face-verification SDK's {@code ZIMResponse}: the outcome of a verification; code 1000 means
 * the face was verified.
 */
public class ZIMResponse {

    public int code;
}
