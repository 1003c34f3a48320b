package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's {@code OnCompleteListener}: told when a Task is done.
 */
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
