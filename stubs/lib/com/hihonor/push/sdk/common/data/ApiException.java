package com.hihonor.push.sdk.common.data;

/**
 * Stand-in for Honor push's {@code ApiException}: a failed push call.
 */
public class ApiException extends Exception {
}
