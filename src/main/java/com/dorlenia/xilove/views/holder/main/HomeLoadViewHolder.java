package com.dorlenia.xilove.views.holder.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

/**
 * Base of the home feed's list pages: an inflated view that takes its list type as argument,
 * sets its views up in init and fills them in load.
 */
public abstract class HomeLoadViewHolder extends BaseInflatedView {

    protected Context mContext;

    public HomeLoadViewHolder(Context context, ViewGroup parentView, int type) {
        // The type reaches the base as its only argument, boxed to an Integer.
        super(context, parentView, type);
    }

    @Override
    protected void initArgs(Object... args) {
        processArguments(args);
    }

    protected void processArguments(Object... args) {
    }

    @Override
    public void initViews() {
        // Set before init so subclasses can use mContext there.
        mContext = context;
        init();
    }

    public abstract void init();

    public abstract void load();

    protected <T extends View> T findViewById(int id) {
        return findView(id);
    }
}
