package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCStream;

/** Stand-in for RongCloud RTC's RCRTCVideoStream: a stream shown in a video view. */
public interface RCRTCVideoStream extends RCRTCStream {
    RCRTCVideoStreamEventListener getStreamEventListener();

    void setStreamEventListener(RCRTCVideoStreamEventListener listener);

    void setVideoView(RCRTCBaseView view);

    RCRTCBaseView getVideoView();
}
