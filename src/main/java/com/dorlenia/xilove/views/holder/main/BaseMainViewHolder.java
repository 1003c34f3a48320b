/*
 * Base for main-screen view holders. Subclasses supply loadData, register click targets with
 * setOnclick, and override onClickID to handle clicks after they pass a filter on repeated ids.
 */
package com.dorlenia.xilove.views.holder.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

public abstract class BaseMainViewHolder extends BaseInflatedView implements View.OnClickListener{
    public BaseMainViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public BaseMainViewHolder(Context context, ViewGroup parentView, Object... data) {
        super(context, parentView, data);
    }

    public abstract   void loadData();

    protected void setOnclick(int id) {
        // If the view is missing, no listener is set and nothing else happens.
        View viewById = findView(id);
        if(viewById!=null){
            viewById.setOnClickListener(this);
        }
    }
    protected void setOnclick(View viewById) {

        if(viewById!=null){
            viewById.setOnClickListener(this);
        }
    }
    protected void onClickID(int id) {
    }

    /**
     * Id of the most recently clicked view.
     */
    private int last;
    @Override
    public void onClick(View v) {
        // A second consecutive click on the same id is delivered only while isFullScreen() returns
        // true, and a click on a different id is always delivered; last is updated in both cases.
        synchronized (this) {
            if (v.getId() == last) {
                if (isFullScreen())
                    onClickID(v.getId());
            } else
                onClickID(v.getId());
            last = v.getId();
        }
    }
}
