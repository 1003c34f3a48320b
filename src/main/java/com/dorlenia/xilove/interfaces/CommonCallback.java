/*
 * Generic one-method callback that receives a single value of type T.
 */
package com.dorlenia.xilove.interfaces;

public abstract class CommonCallback<T> {

    public abstract void callback(T callbackValue);

}
