package cn.rongcloud.rtc.api.stream.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;

/** Stand-in for RongCloud RTC's RCRTCBaseView: a plain view (no renderer here); it keeps its stream and counts frames. */
public class RCRTCBaseView extends View {
    private RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private RCRTCVideoStream mStream;
    private long mFrames;

    public RCRTCBaseView(Context context) {
        super(context);
    }

    public RCRTCBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RCRTCVideoStream stream) {
        mStream = stream;
    }

    public void onFrame(VideoFrame frame) {
        mFrames++;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
    }

    public void release() {
        mStream = null;
    }
}
