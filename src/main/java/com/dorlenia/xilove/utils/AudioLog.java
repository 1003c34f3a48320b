/*
 * Writes the voice-call stream's volume levels to the log and reports whether the current volume
 * is low enough to warrant a prompt.
 */
package com.dorlenia.xilove.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioLog {

    public static boolean log(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            LogUtils.write("streamMaxVolume:" + streamMaxVolume);
            LogUtils.write("streamVolume:" + streamVolume);
            // getStreamMinVolume exists only from Android P onward, so older devices log just the
            // max and current values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int streamMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL);
                LogUtils.write("streamMinVolume:" + streamMinVolume);
            }

            //不超过最大音量的20%，进行提示
            int mx = streamMaxVolume / 5;
            return streamVolume <= mx;
        }

        // Without an AudioManager the volume is unknown, and the method still asks for the prompt.
        return true;
    }
}
