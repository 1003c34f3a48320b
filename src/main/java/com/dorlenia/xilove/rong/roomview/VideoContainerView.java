package com.dorlenia.xilove.rong.roomview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.rong.base.BaseRongView;

/**
 * Holds a single video view in container3 and shows leftPanel as a placeholder while no video is
 * set.
 */
public class VideoContainerView extends BaseRongView {

    private RelativeLayout leftPanel;
    private ViewGroup container3;
    private RelativeLayout rightPanel;
    private String tag;
    private int defaultIndex;

    public VideoContainerView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void initViews() {
        container3 = (ViewGroup) findView(R.id.renderLayout3);
        rightPanel = (RelativeLayout) findView(R.id.remote_video_container);
        leftPanel = (RelativeLayout) findView(R.id.rel_remote_def);
        setClickListener(leftPanel);

        container3.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            /**
             * Called when the layout bounds of a view changes due to layout
             * processing.
             *
             * @param v      The view whose state has changed.
             * @param left   The new value of the view's left property.
             * @param top    The new value of the view's top property.
             * @param right  The new value of the view's right property.
             * @param bottom The new value of the view's bottom property.
             * @param oldLeft   The previous value of the view's left property.
             * @param oldTop    The previous value of the view's top property.
             * @param oldRight  The previous value of the view's right property.
             * @param oldBottom The previous value of the view's bottom property.
             */
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                logMessage("mVideoContainer:onLayoutChange" + v.getWidth() + "  "
                        + left + " " + top + " " + right + " " + bottom + " "
                        + oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom + " ");

                // Only a change in width or height of container3 makes the video view match the
                // new size. A plain move is not enough.
                if (right != oldRight || bottom != oldBottom) {
                    // resize the video view to the container's new size
                    if (hasVideo()) {
                        View view = getVideoView();
                        // Sets the layout params in place, with no call to setLayoutParams, so the
                        // new size takes effect on the next layout pass.
                        view.getLayoutParams().width = container3.getWidth();
                        view.getLayoutParams().height = container3.getHeight();
                        // An RCRTCVideoView also gets the size directly, not only through its
                        // layout params.
                        if (view instanceof RCRTCVideoView) {
                            ((RCRTCVideoView) view).setVideoSize(
                                    container3.getWidth(), container3.getHeight());
                        }
                    }
                } else {
                    if (hasVideo()) {
                        getVideoView();
                    }
                }
            }
        });
    }

    public void setPanelVisible(boolean visible) {
        rightPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * False before initViews has run, or when container3 has no child.
     */
    public boolean hasVideo() {
        return container3 != null && container3.getChildCount() > 0;
    }

    public View getVideoView() {
        if (hasVideo()) {
            return container3.getChildAt(0);
        } else {
            return null;
        }
    }

    /**
     * A null view, or a call made before initViews, does nothing. The view is first detached from
     * any old parent, because addView throws if the child still has one.
     */
    public void setVideoView(View view) {
        if (view != null && container3 != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            setRelDefVisible(false);
            // Clears container3 so it keeps at most one child. That child is what getVideoView
            // returns at index 0.
            container3.removeAllViews();
            // -1 by -1 is MATCH_PARENT in both directions, so the video fills container3.
            container3.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    protected void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        if (viewId == R.id.rel_remote_def) {
            // defaultIndex is never assigned here, so the event always carries 0.
            sendEvent("room_play_def_onclick", defaultIndex);
            logMessage("rel_def:" + defaultIndex);
        }
    }

    public void setRelDefVisible(boolean visible) {
        logMessage("setRelDef:" + visible);
        if (visible) {
            leftPanel.setVisibility(View.VISIBLE);
        } else {
            leftPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conversation_video;
    }
}
