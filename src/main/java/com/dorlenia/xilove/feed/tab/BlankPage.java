/*
 * A page with no behaviour of its own: it inflates the blank page layout, and both its view setup
 * and its refresh do nothing.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;

public class BlankPage extends ClickablePage {
    public BlankPage(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_blank;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void refresh() {

    }
}
