package com.huawei.hms.common;

/**
 * Stand-in for Huawei HMS's {@code ApiException}: a failed HMS call.
 */
public class ApiException extends Exception {
}
