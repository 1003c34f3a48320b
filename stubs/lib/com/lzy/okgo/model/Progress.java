package com.lzy.okgo.model;

/**
 * Stand-in for OkGo 3.x {@code model.Progress}: how much of a transfer is done.
 */
public class Progress {

    public String url;
    public long totalSize;
    public long currentSize;
    public float fraction;
}
