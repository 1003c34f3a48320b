/*
 * Receives exceptions raised during an app update, for example while downloading.
 */
package com.dorlenia.xilove.utils.update;

/**
 * 更新App时的异常处理，比如下载新版本线程中所发生的异常
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
