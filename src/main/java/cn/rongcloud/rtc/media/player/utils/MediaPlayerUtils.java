/*
 * Builds Message objects for the player state handler. A message with what 1 carries a state value
 * in arg1, and one with what 2 carries an error value in arg1, so the handler tells them apart by
 * what. Both methods do nothing when the handler is null.
 */
package cn.rongcloud.rtc.media.player.utils;

import android.os.Handler;
import android.os.Message;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;

public class MediaPlayerUtils {

    public static void notifyError(Handler handler, RCRTCMediaPlayerError error) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = 2;
        message.arg1 = error.getValue();
        handler.sendMessage(message);
    }

    public static void stateChanged(Handler handler, RCRTCMediaPlayerState state) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = 1;
        message.arg1 = state.getValue();
        handler.sendMessage(message);
    }

}
