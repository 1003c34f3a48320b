package com.dorlenia.xilove.callback2;

/**
 * @param <T> the type of the value consumed
 */
public abstract class ValueConsumer<T> {

    /**
     * Accepts a single value of type T.
     *
     * @param value the value to consume
     */
    public abstract void accept(T value);
}
