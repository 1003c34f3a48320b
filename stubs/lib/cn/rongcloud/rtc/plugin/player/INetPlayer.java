package cn.rongcloud.rtc.plugin.player;

import android.view.Surface;

/** Stand-in for RongCloud RTC's INetPlayer: the network audio player plug-in's interface. */
public interface INetPlayer {

    void play(Builder builder);

    void play(Builder builder, boolean sync);

    void pause();

    void resume();

    void stop();

    void stopSync();

    void releaseSync();

    long getCurrentPosition();

    long getDuration();

    void seek(long position);

    void seekPosition(float position);

    void setVolume(int volume);

    void setListener(INetPlayerListener listener);

    /** What to play and how. */
    class Builder {
        private String mUrl;
        private int mPlayCount = 1;
        private Surface mSurface;
        private float mVolume = 1f;

        public String getUrl() {
            return mUrl;
        }

        public int getPlayCount() {
            return mPlayCount;
        }

        public Surface getSurface() {
            return mSurface;
        }

        public float getVolume() {
            return mVolume;
        }
    }

    /** Hears a network player. */
    interface INetPlayerListener {
        void onPcm(byte[] data, int offset, int size, int channels, int sampleRate, int ptsMs, int sourceIndex);

        void onPrepared(MediaInfo mediaInfo);

        void onPlayReady(long duration);

        void onError(int what);

        void onCompletion(int remaining);

        void onSeekComplete();
    }

    /** The prepared media's size and audio format. */
    class MediaInfo {
        public int mWidth;
        public int mHeight;
        public int mSampleRate;
        public int mChannelCount;

        public MediaInfo() {
        }
    }
}
