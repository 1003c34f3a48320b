/*
 * Handles a tap on a face, given its name and resource id, or on delete.
 */
package com.dorlenia.xilove.interfaces;

public interface OnFaceClickListener {

    void onFaceClick(String faceName, int faceResId);

    void onFaceDeleteClick();
}
