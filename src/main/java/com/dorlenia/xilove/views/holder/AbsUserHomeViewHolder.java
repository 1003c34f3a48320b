package com.dorlenia.xilove.views.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

/**
 * Base of the tabs of a user's home page (album, dynamics): an inflated view whose arguments go to
 * processArguments and whose views are set up in init; loadData fills it.
 */
public abstract class AbsUserHomeViewHolder extends BaseInflatedView {

    protected Context mContext;
    /**
     * Cleared by the first isFirstLoadData call and never set back.
     */
    private boolean mFirstLoadData = true;

    public AbsUserHomeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public AbsUserHomeViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    @Override
    protected void initArgs(Object... args) {
        // Subclasses read their arguments in processArguments, which is all initArgs does.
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

    public abstract void loadData();

    protected <T extends View> T findViewById(int id) {
        return findView(id);
    }

    /**
     * True on the first call only, so a tab loads its list once and reloads on request after.
     */
    protected boolean isFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }

    /**
     * Told when the tab is shown or hidden; subclasses pause or resume what plays.
     */
    public void setShowed(boolean showed) {
    }
}
