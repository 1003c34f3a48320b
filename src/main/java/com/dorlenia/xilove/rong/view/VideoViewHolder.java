/*
 * Hosts one live video slot, made of a container for the stream's view, a placeholder layer shown
 * when nothing plays, and a controller overlay. Callers insert a stream with addVideoView or
 * addLiveView, which detach the view from any old parent and replace the container's children.
 * They remove it with stopLiveView or setLiveView(false). A layout listener keeps the video child
 * sized to the container, and taps on the placeholder report the slot position stored by
 * setDefaultView. uid is only stored and returned, so callers can map a slot to a user.
 */
package com.dorlenia.xilove.rong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.rong.base.RongViewHolder;

public class VideoViewHolder extends RongViewHolder {
    private ViewGroup mVideoContainer;
    private RelativeLayout rel_controller;
    private RelativeLayout rel_def;
    private String uid;
    private int pos;

    public VideoViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_video;
    }

    @Override
    public void initViews() {
        mVideoContainer = (ViewGroup) findView(R.id.video);
        rel_controller = (RelativeLayout) findView(R.id.rel_controller);
        rel_def = (RelativeLayout) findView(R.id.rel_def);
        setOnclick(rel_def);

        mVideoContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //监听尺寸 改变view 尺寸
                log("mVideoContainer:onLayoutChange" + v.getWidth() + "  " + left + " " + top + " " + right + " " + bottom + " " + oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom + " ");
                // An unchanged right and bottom edge means the size did not change, so nothing is
                // resized.
                if (right == oldRight && bottom == oldBottom) {
                    //位置没有改变
                    if (hasPlayRtcView()) {
                        View rtcView = getRtcView();
                    }
                } else {
                    // On a real resize the first child is stretched to the container. For example,
                    // growing from 360x640 to 720x1280 sets its layout params to 720x1280 and, for
                    // an RCRTCVideoView, sets its video size to 720x1280 as well.
                    if (hasPlayRtcView()) {
                        View rtcView = getRtcView();
                        rtcView.getLayoutParams().width = mVideoContainer.getWidth();
                        rtcView.getLayoutParams().height = mVideoContainer.getHeight();
                        if (rtcView instanceof RCRTCVideoView) {
                            RCRTCVideoView rcrtcVideoView = (RCRTCVideoView) rtcView;
                            rcrtcVideoView.setVideoSize(mVideoContainer.getWidth(), mVideoContainer.getHeight());
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onCLickSub(int res) {
        super.onCLickSub(res);
        if (res == R.id.rel_def) {
            // pos is whatever the last setDefaultView call stored, or 0 if it was never called.
            callBack("room_play_def_onclick", pos);
            log("rel_def:" + pos);
        }
    }

    public void addVideoView(View videoView) {
        if (videoView == null || mVideoContainer == null) return;
        ViewParent parent = videoView.getParent();
        // A view can have only one parent, so it is detached before being moved here.
        if (parent != null) ((ViewGroup) parent).removeView(videoView);

            // Hiding the placeholder and clearing old children leaves the new stream as the
            // container's only child; -1 is MATCH_PARENT for both width and height.
            setRelDef(false);
            mVideoContainer.removeAllViews();
            mVideoContainer.addView(videoView, new RelativeLayout.LayoutParams(-1,-1));

    }
    public void bindUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void stopLiveView() {
        log("stopLiveView:" + pos);
        // Shows the placeholder again and detaches every view from the container.
        setRelDef(true);
        mVideoContainer.removeAllViews();
        if (hasPlayRtcView()) {
            log("hasPlayRtcView:" + pos);
        }
    }


    public void setRelDef(boolean okhttp) {
        log("setRelDef:" + okhttp);
        // true shows the placeholder layer; false uses GONE, so it takes no layout space.
        if (okhttp) {
            rel_def.setVisibility(View.VISIBLE);
        } else {
            rel_def.setVisibility(View.GONE);
        }
    }

    public void setLiveView(boolean visiable) {
        if (visiable) {
            mVideoContainer.setVisibility(View.VISIBLE);
        } else {
            // Hiding also clears the container, so showing it again needs a new addVideoView or
            // addLiveView call.
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(View.GONE);
        }
    }

    public void addLiveView(View videoView) {
        if (videoView == null || mVideoContainer == null) return;
        ViewParent parent = videoView.getParent();
        if (parent != null) ((ViewGroup) parent).removeView(videoView);
        mVideoContainer.removeAllViews();
        // The sizes come from the container's current pixel size. Before the first layout these
        // are 0, and the layout listener resizes the view once the container's size changes.
        mVideoContainer.addView(videoView,new RelativeLayout.LayoutParams(mVideoContainer.getWidth(),mVideoContainer.getHeight()));
        videoView.getLayoutParams().width = mVideoContainer.getWidth();
        videoView.getLayoutParams().height = mVideoContainer.getHeight();
        log( videoView.getWidth()+"------===");
        log(videoView.getLayoutParams().width+"------===");
    }

    public View getRtcView() {
        if (hasPlayRtcView()) {
            // The video view is taken to be child 0, which is where addVideoView and addLiveView
            // put it.
            return mVideoContainer.getChildAt(0);
        }
        return null;
    }

    public boolean hasPlayRtcView() {
        return mVideoContainer != null && mVideoContainer.getChildCount() > 0;
    }

    public ViewGroup getPlayRoot() {
        return mVideoContainer;
    }


    /**
     * Each call inflates the layout and adds it on top of any earlier placeholder content. It also
     * records the position that a placeholder tap reports.
     */
    public void setDefaultView(int layoutId, int position) {
        pos = position;
        View videoView = LayoutInflater.from(context).inflate(layoutId, null);
        rel_def.addView(videoView, new RelativeLayout.LayoutParams(-1, -1));
    }

    public void setDefaultTextView(int layoutId, String data) {
        // layoutId is used as a view id to find a TextView inside the placeholder, so that view
        // must exist there and must be a TextView.
        TextView tip = (TextView) rel_def.findViewById(layoutId);
        tip.setText(data);
    }

    public ViewGroup getControllerView() {
        return rel_controller;
    }


    public void setControllerShow(boolean ishow) {
        rel_controller.setVisibility(ishow ? View.VISIBLE : View.GONE);
    }
}
