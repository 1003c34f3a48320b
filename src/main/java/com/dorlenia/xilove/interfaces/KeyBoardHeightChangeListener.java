/*
 * Reports whether the soft keyboard is shown, and receives new and previous heights.
 */
package com.dorlenia.xilove.interfaces;

public interface KeyBoardHeightChangeListener {

    boolean isSoftInputShowed();

    void onKeyBoardHeightChanged(int keyboardHeight, int lastKeyboardHeight);


}
