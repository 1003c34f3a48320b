/*
 * Infers the on-screen keyboard height from global layout passes of a content view. attach
 * registers this object with the view's tree observer. detach removes it and clears the view, rect
 * and callback, after which onGlobalLayout does nothing. Each pass reads the visible window frame
 * and compares it with the full height recorded on the first pass. When the derived keyboard
 * offset changes, it reports the visible height and the offset through
 * ProgressCallback.onProgress.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dorlenia.xilove.callback2.ProgressCallback;

import java.lang.ref.WeakReference;

public class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private ProgressCallback listener;
    private View contentView;
    private Rect visibleRect;
    /**
     * Starts as the ScreenInfo screen height, but the first layout pass replaces it with the
     * status bar height plus the visible frame height.
     */
    private int fullHeight;
    private int statusBarHeight;
    private int lastVisibleHeight;
    /**
     * Updated only while the keyboard is judged hidden and subtracted from later deltas, so any
     * leftover difference measured while hidden is not counted as keyboard height.
     */
    private int lastKeyboardHeight;
    /**
     * The offset last reported; the callback fires only when this value changes.
     */
    private int lastOffset;
    private boolean keyboardShowing;
    private boolean firstLayout = true;

    public KeyboardHeightListener(Context context, View contentView, ProgressCallback listener) {
        this.contentView = contentView;
        this.visibleRect = new Rect();
        this.firstLayout = true;
        ScreenInfo info = ScreenInfo.getInstance();
        this.fullHeight = info.getScreenHeight();
        this.statusBarHeight = info.getStatusBarHeight();


        AppLogger.logError("KeyBoardHeightUtil",""+fullHeight);
        AppLogger.logError("KeyBoardHeightUtil",""+statusBarHeight);

        WeakReference<ProgressCallback> callbackWeakReference = new WeakReference<>(listener);
        this.listener = callbackWeakReference.get();
    }

    public boolean isKeyboardShowing() {
        return this.keyboardShowing;
    }

    public void detach() {
        if (this.contentView != null) {
            this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        this.contentView = null;
        this.visibleRect = null;
        this.listener = null;
        AppLogger.logError("KeyBoardHeightUtil","");
    }

    public void attach() {
        if (this.contentView != null) {
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            AppLogger.logError("KeyBoardHeightUtil","");
        }
    }

    @Override
    public void onGlobalLayout() {
        if (contentView != null && visibleRect != null) {
            // Fills visibleRect with the part of the window not covered by system windows such as
            // the soft keyboard.
            this.contentView.getWindowVisibleDisplayFrame(this.visibleRect);
            int visibleHeight = this.visibleRect.height();
            if (this.firstLayout) {
                this.firstLayout = false;
                // This pass sets the baseline, so the keyboard must be closed on the first layout
                // for later deltas to be meaningful.
                this.fullHeight = this.statusBarHeight + visibleHeight;
                this.lastVisibleHeight = visibleHeight;
            }

            // Passes where the visible height is unchanged are ignored entirely.
            if (this.lastVisibleHeight != visibleHeight) {
                this.lastVisibleHeight = visibleHeight;
                visibleHeight += this.statusBarHeight;
                //差值
                int deltaHeight = this.fullHeight - visibleHeight;
                //差值超过1/4屏幕高度时视为键盘显示
                this.keyboardShowing = deltaHeight > this.fullHeight / 4;
                // Example: fullHeight 2000, status bar 80, visible height drops from 1920 to 1100;
                // visibleHeight becomes 1180 and delta 820, which exceeds 500, so the keyboard
                // counts as showing and heightOffset = 820 - 0 = 820, reported with
                // visibleHeightOffset 1180.
                int heightOffset;

                if (this.keyboardShowing) {
                    //键盘显示
                    heightOffset = deltaHeight - this.lastKeyboardHeight;
                } else {
                    //键盘隐藏
                    if (deltaHeight > 0) {
                        this.lastKeyboardHeight = deltaHeight;
                    } else {
                        this.lastKeyboardHeight = 0;
                    }

                    // Hidden keyboard reports an offset of 0, so visibleHeightOffset equals
                    // fullHeight.
                    heightOffset = 0;
                }
                //界面偏移高度
                int visibleHeightOffset = this.fullHeight - heightOffset;
                // Repeated passes at the same offset do not notify again.
                if (this.lastOffset != heightOffset) {
                    this.lastOffset = heightOffset;
                    AppLogger.logError("KeyBoardHeightUtil",""+visibleHeightOffset);
                    AppLogger.logError("KeyBoardHeightUtil",""+heightOffset);

                    if (this.listener != null) {
                        //界面可见高度、键盘高度
                        this.listener.onProgress(visibleHeightOffset, heightOffset);
                    }
                }
            }
        }

    }
}
