package cn.rongcloud.rtc.media.player;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud's IJK-style RCMediaMeta: the streams found in a media source. */
public class RCMediaMeta {
    public final List<IjkStreamMeta> mStreams = new ArrayList<>();
    public IjkStreamMeta mVideoStream;
    public IjkStreamMeta mAudioStream;

    /** One stream of the source. */
    public static class IjkStreamMeta {
        private static final long CH_LAYOUT_MONO = 0x4;
        private static final long CH_LAYOUT_STEREO = 0x3;

        public String mType;
        public int mFpsNum;
        public int mFpsDen;
        public int mWidth;
        public int mHeight;
        public int mSampleRate;
        public long mChannelLayout;

        /** The channel layout's name: "mono", "stereo", or the layout's bits in hex. */
        public String getChannelLayoutInline() {
            if (mChannelLayout == CH_LAYOUT_MONO) {
                return "mono";
            }
            if (mChannelLayout == CH_LAYOUT_STEREO) {
                return "stereo";
            }
            return String.format("0x%x", mChannelLayout);
        }
    }
}
