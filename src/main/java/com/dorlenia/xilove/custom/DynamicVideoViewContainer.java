package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.views.view.VideoView;

/**
 * The video frame of one feed row: holds the list's shared VideoView while this row plays (addPlayView takes it from
 * the row that had it) and tells the row when it starts, pauses, resumes, or leaves the frame.
 */
public class DynamicVideoViewContainer extends FrameLayout {

    /** Playback events of the video while it sits in this row. */
    public interface PlayEventListener {
        default void onStartPlay() {
        }

        default void onPausePlay() {
        }

        default void onResumePlay() {
        }

        /** The player was taken out of this row. */
        default void onRemoveView() {
        }
    }

    private DynamicEntity mDynamicBean;
    private PlayEventListener mPlayEventListener;
    private VideoView mPlayView;

    public DynamicVideoViewContainer(Context context) {
        super(context);
    }

    public DynamicVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicEntity getDynamicBean() {
        return mDynamicBean;
    }

    public void setDynamicBean(DynamicEntity dynamicBean) {
        mDynamicBean = dynamicBean;
    }

    public void setPlayEventListener(PlayEventListener listener) {
        mPlayEventListener = listener;
    }

    /** The frame's position on screen, {x, y}. */
    public int[] getLocation() {
        // Position on the whole screen, not within the list.
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location;
    }

    public boolean hasPlayView() {
        return mPlayView != null;
    }

    /** Moves the player into this row and routes its playback events to this row's listener. */
    public void addPlayView(VideoView playView) {
        // A view can have only one parent, so the player is detached from its previous row first.
        // That row's onViewRemoved then clears its reference and calls its onRemoveView.
        ViewParent parent = playView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(playView);
        }
        addView(playView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayView = playView;
        // Replaces the player's earlier listener, so after the move only this row gets its events.
        playView.setPlayEventListener(new VideoView.PlayEventListener() {
            @Override
            public void onStartPlay() {
                // The row's listener is read when the event fires, so a later setPlayEventListener
                // still takes effect.
                if (mPlayEventListener != null) {
                    mPlayEventListener.onStartPlay();
                }
            }

            @Override
            public void onPausePlay() {
                if (mPlayEventListener != null) {
                    mPlayEventListener.onPausePlay();
                }
            }

            @Override
            public void onResumePlay() {
                if (mPlayEventListener != null) {
                    mPlayEventListener.onResumePlay();
                }
            }

            // End and error are not passed on to the row.
            @Override
            public void onPlayEnd() {
            }

            @Override
            public void onPlayErr() {
            }
        });
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Reacts only to the player, whether another row's addPlayView or a direct removal took it
        // out.
        if (child == mPlayView) {
            mPlayView = null;
            if (mPlayEventListener != null) {
                mPlayEventListener.onRemoveView();
            }
        }
    }
}
