/*
 * Shows an existing view in a full-width popup at the bottom of the anchor's window. It detaches
 * the view again on dismiss, so the same view can be shown once more later.
 */
package com.dorlenia.xilove.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import com.dorlenia.xilove.R;

/**
 * 类描述：popup view
 */
public class ViewPopup extends PopupWindow {
    private View anchor;
    private View contentView;
    private DismissListener dismissListener;

    public ViewPopup(View anchor, View content, boolean animated, DismissListener dismissListener) {
        this.anchor = anchor;
        this.dismissListener = dismissListener;

        ViewParent parent = content.getParent();
        // A view can have only one parent, so it is removed from any current parent before
        // becoming the popup content.
        if (parent != null) {
            ((ViewGroup) parent).removeView(content);
        }

        contentView = content;
        setContentView(content);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);

        if (animated) {
            setAnimationStyle(R.style.ViewPopupAnim);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewParent parent;
                parent = contentView.getParent();
                // Detaches the content so it can be placed elsewhere, calls the listener, and then
                // clears both references.
                if (null != parent) {
                    ((ViewGroup) parent).removeView(contentView);
                }
                contentView = null;
                if (null != ViewPopup.this.dismissListener) {
                    ViewPopup.this.dismissListener.onDismissed();
                }
                ViewPopup.this.dismissListener = null;
            }
        });
    }

    public void show() {
        // Gravity BOTTOM with zero offsets places the popup at the bottom edge of the window
        // holding the anchor, not next to the anchor.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface DismissListener {

        void onDismissed();
    }
}
