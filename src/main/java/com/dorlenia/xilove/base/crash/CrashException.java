/*
 * Marker exception that CrashGuard throws on the main thread to end its guarded loop.
 */
package com.dorlenia.xilove.base.crash;

/**
 *
 * 该类自定义只用于阻止程序崩溃，此类异常不做处理
 * */
final class CrashException extends RuntimeException {
    public CrashException(String message) {
        super(message);
    }
}
