/*
 * Base for inflated pages that send clicks from views bound with bindClick to onViewClicked. A
 * repeated click on the same view is handled only while isFullScreen() is true. Subclasses must
 * supply refresh().
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

public abstract class ClickablePage extends BaseInflatedView implements View.OnClickListener {
    /**
     * Id of the last view clicked; starts at 0, so the first click on any view with a nonzero id
     * is always handled.
     */
    private int lastClickedId;

    public ClickablePage(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * 绑定Id，需要在View调用setOnClick方法时，使用该方法绑定Id
     */
    protected void bindClick(int viewId) {
        // Ids missing from the layout are skipped silently.
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // 连续点击同一控件时，仅在全屏状态下响应
        synchronized (this) {
            // Example: clicks on A, B, A are all handled, but A then A again handles the second
            // click only in full screen.
            if (v.getId() == lastClickedId) {
                if (isFullScreen())
                    onViewClicked(v.getId());
            } else {
                onViewClicked(v.getId());
            }
            lastClickedId = v.getId();
        }
    }

    /**
     * Does nothing by default; subclasses override it to react by view id.
     */
    protected void onViewClicked(int viewId) {

    }

    /**
     * 刷新数据
     */
    public abstract void refresh();

    public ClickablePage(Context context, ViewGroup root, Object... args) {
        super(context, root, args);
    }
}
