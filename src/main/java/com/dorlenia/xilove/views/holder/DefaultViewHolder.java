/*
 * Template holder that inflates view_tv and shows one string in its TextView. The string arrives
 * as the first init argument, and loadData does nothing.
 */
package com.dorlenia.xilove.views.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.views.holder.main.BaseMainViewHolder;

/**
 * 模板ViewHolder
 */

public class DefaultViewHolder extends BaseMainViewHolder {
    private String str;
    private TextView tv;
    public DefaultViewHolder(Context context, ViewGroup parentView,String tv) {
        super(context, parentView,tv);
    }

    @Override
    protected void initArgs(Object... args) {
        // The base class handles the arguments first. A missing argument leaves str null and the
        // TextView empty; a non-String first argument throws ClassCastException.
        super.initArgs(args);
        if (args.length > 0) {
           str = (String) args[0];
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_tv;
    }

    @Override
    public void initViews() {
        tv = (TextView) findView(R.id.tv);
        tv.setText(str);
    }

    // 加载数据
    @Override
    public void loadData() {

    }
}
