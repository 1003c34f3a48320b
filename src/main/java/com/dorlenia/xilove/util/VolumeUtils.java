/*
 * Reports whether the voice-call stream volume is low. It writes the maximum and current values to
 * the log file, and the minimum as well from API 28.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class VolumeUtils {
    public static boolean isVolumeLow(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int streamVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            AppLogger.writeToFile("streamMaxVolume:" + streamMaxVolume);
            AppLogger.writeToFile("streamVolume:" + streamVolume);
            if (Build.VERSION.SDK_INT >= 28) {
                AppLogger.writeToFile("streamMinVolume:" + am.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL));
            }
            // Low means at most a fifth of the maximum, using integer division. With a maximum of
            // 5, volume 1 is low and 2 is not. A missing AudioManager also counts as low.
            if (streamVolume > streamMaxVolume / 5) {
                return false;
            }
        }
        return true;
    }
}
