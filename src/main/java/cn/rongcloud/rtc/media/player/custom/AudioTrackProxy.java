/*
 * Subclasses Android's AudioTrack so that PCM data can be handed to registered listeners around
 * playback. Listeners sit in a static map keyed by string and shared by every instance.
 * decoderPcmCallback and write_with_pcm call each of them in turn, and write_with_pcm also skips
 * the real write when a static flag is off. The plain write override goes straight to AudioTrack
 * and calls no listeners.
 */
package cn.rongcloud.rtc.media.player.custom;

import android.media.AudioTrack;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioTrackProxy extends AudioTrack {

    /**
     * Static, so one registration reaches every proxy instance; the concurrent map lets the
     * callback loops iterate while keys are added or removed.
     */
    private static Map<String, IPcmListener> mPcmListeners = new ConcurrentHashMap<>();
    /**
     * Static switch read by write_with_pcm; when false, listeners still get the data but nothing
     * is written to the track.
     */
    private static boolean playerAble = true;
    private static Object lockOb = new Object();

    /**
     * See {@link AudioTrack#AudioTrack(int, int, int, int, int, int)}.
     */
    public AudioTrackProxy(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    /**
     * An existing entry under the same key is replaced, so each key holds at most one listener.
     */
    public static void addListener(String key,IPcmListener pcmListener) {
        synchronized (lockOb) {
            Log.d("AudioTrackProxy", "addListener lock");
            if(mPcmListeners.get(key) == null){
                mPcmListeners.put(key,pcmListener);
            }else{
                mPcmListeners.remove(key);
                mPcmListeners.put(key,pcmListener);
            }
            Log.d("AudioTrackProxy", "addListener unlock");
        }
    }

    public static void removeListener(String key) {
        synchronized (lockOb) {
            Log.d("AudioTrackProxy", "removeListener lock");

            if(mPcmListeners.get(key) != null){
                mPcmListeners.remove(key);
            }
            Log.d("AudioTrackProxy", "removeListener unlock");
        }
    }


    public static void setPlayerAble(boolean able) {
        playerAble = able;
    }

    /**
     * 数据预处理
     */
    public void decoderPcmCallback(byte[] audioData,int sizeInBytes) {

        // Only notifies; nothing is written to the track. The map's iteration order is not the
        // order of registration, so listeners cannot rely on their call order.
        for (String key:mPcmListeners.keySet()){
            IPcmListener pcmListener = mPcmListeners.get(key);
            if (pcmListener != null) {
                //数据预处理
                pcmListener.onDecoderPcm(audioData, sizeInBytes,getSampleRate(),getChannelCount(),getAudioFormat());
            }
        }
    }

    /**
     * 实际播放数据
     */
    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        return super.write(audioData,offsetInBytes,sizeInBytes);
    }


    /**
     * Each listener gets the same array before the write, so any change it makes in place is what
     * gets played. When playback is off, 0 is returned, meaning no bytes were written.
     */
    public int write_with_pcm(byte[] audioData, int offsetInBytes, int sizeInBytes) {

        for (String key:mPcmListeners.keySet()){
            IPcmListener pcmListener = mPcmListeners.get(key);
            if (pcmListener != null) {
                //播放前回调
                pcmListener.onWrite(audioData, offsetInBytes, sizeInBytes,getSampleRate(),getChannelCount(),getAudioFormat());
            }
        }
        if (playerAble) {
            return super.write(audioData, offsetInBytes, sizeInBytes);
        } else {
            return 0;
        }
    }

    /**
     * 用户处理 PCM 数据
     */
    public interface IPcmListener {

        /**
         * PCM 数据预处理回调：用户可干预音频数据
         *
         * @param audioData     音频数据
         * @param size     音频数据大小
         * @param sampleRate    采样率
         * @param channels    声道数 1 为单声道 2 为立体声
         * @param bitPerSample    音频格式，即 AudioTrack#getAudioFormat() 的值
         *
         */
        void onDecoderPcm(byte[] audioData, int size,int sampleRate, int channels, int bitPerSample);

        /**
         * PCM 数据播放时回调：用户可干预音频数据
         *
         * @param audioData     音频数据
         * @param offsetInBytes    播放数据的偏移量(bytes)
         * @param sizeInBytes    播放数据的大小(bytes)
         * @param sampleRate    采样率
         * @param channels    声道数 1 为单声道 2 为立体声
         * @param bitPerSample    音频格式，即 AudioTrack#getAudioFormat() 的值
         */
        void onWrite(byte[] audioData, int offsetInBytes, int sizeInBytes,int sampleRate, int channels, int bitPerSample);
    }
}
