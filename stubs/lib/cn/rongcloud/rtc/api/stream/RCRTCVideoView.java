package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.util.AttributeSet;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

/** Stand-in for RongCloud RTC's RCRTCVideoView: a plain view that shows a stream (no renderer here). */
public class RCRTCVideoView extends RCRTCBaseView {
    private int mVideoWidth;
    private int mVideoHeight;

    public RCRTCVideoView(Context context) {
        super(context);
    }

    public RCRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }
}
