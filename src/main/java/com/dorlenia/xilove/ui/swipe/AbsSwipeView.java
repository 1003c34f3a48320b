/*
 * Inflated view base that adds an abstract onConfirm action and passes extra constructor arguments
 * on to initArgs.
 */
package com.dorlenia.xilove.ui.swipe;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AbsSwipeView  extends BaseInflatedView{
    public AbsSwipeView(Context context, ViewGroup container,Object... args) {
        super(context, container, args);
    }

    public abstract void onConfirm();
}
