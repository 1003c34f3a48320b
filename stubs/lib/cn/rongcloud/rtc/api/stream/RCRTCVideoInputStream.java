package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.RCRTCVideoInputStreamEventListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

/** Stand-in for RongCloud RTC's RCRTCVideoInputStream: a remote user's video stream and the view it is shown in. */
public class RCRTCVideoInputStream extends RCRTCInputStream implements RCRTCVideoStream {
    private RCRTCBaseView mVideoView;
    private RCRTCVideoInputStreamEventListener mListener;
    private RCRTCStreamType mStreamType = RCRTCStreamType.NORMAL;

    public RCRTCVideoInputStream(String userId, String tag) {
        super(userId, RCRTCMediaType.VIDEO, tag);
    }

    public void setStreamType(RCRTCStreamType streamType) {
        mStreamType = streamType;
    }

    @Override
    public RCRTCVideoInputStreamEventListener getStreamEventListener() {
        return mListener;
    }

    @Override
    public void setStreamEventListener(RCRTCVideoStreamEventListener listener) {
        mListener = (RCRTCVideoInputStreamEventListener) listener;
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        mVideoView = view;
        if (view != null) {
            view.init(null, this);
        }
    }

    @Override
    public RCRTCBaseView getVideoView() {
        return mVideoView;
    }
}
