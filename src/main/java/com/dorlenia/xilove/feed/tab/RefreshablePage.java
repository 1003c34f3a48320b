/*
 * Base for inflated pages that can reload their content. Constructor arguments go straight to
 * BaseInflatedView. TabPage refreshes pages of this type when a tab is shown or refreshed.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.ViewGroup;

import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

public abstract class RefreshablePage extends BaseInflatedView {
    public RefreshablePage(Context context, ViewGroup parent, Object...  args) {
        super(context, parent, args);
    }
    /**
     * 刷新页面
     */
    public abstract void refresh();
}
