package com.hihonor.push.sdk.tasks;

/**
 * Stand-in for Honor push's {@code OnCompleteListener}: told when a Task is done.
 */
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
