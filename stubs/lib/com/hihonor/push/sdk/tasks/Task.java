package com.hihonor.push.sdk.tasks;

/**
 * Stand-in for Honor push's {@code Task}: the result of an asynchronous call, here always already done.
 */
public class Task<T> {

    private final boolean successful;
    private final Exception exception;

    public Task(boolean successful, Exception exception) {
        this.successful = successful;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Exception getException() {
        return exception;
    }

    /** The task is done, so the listener is told at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
