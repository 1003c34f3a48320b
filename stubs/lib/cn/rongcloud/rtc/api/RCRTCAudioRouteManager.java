/*
 * Here init only sets a flag and ignores the context, so a listener hears SPEAKER only if init ran
 * first.
 */
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioRouteListener;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;

/** Stand-in for RongCloud RTC's RCRTCAudioRouteManager: the sound goes to the speaker, which a new listener is told. */
public class RCRTCAudioRouteManager {
    private static final RCRTCAudioRouteManager sInstance = new RCRTCAudioRouteManager();
    private boolean mInit;
    private IRCRTCAudioRouteListener mListener;

    public static RCRTCAudioRouteManager getInstance() {
        return sInstance;
    }

    public boolean hasInit() {
        return mInit;
    }

    public void init(Context context) {
        mInit = true;
    }

    public void unInit() {
        mInit = false;
        mListener = null;
    }

    public void setOnAudioRouteChangedListener(final IRCRTCAudioRouteListener listener) {
        mListener = listener;
        if (listener != null && mInit) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onRouteChanged(RCAudioRouteType.SPEAKER));
        }
    }
}
