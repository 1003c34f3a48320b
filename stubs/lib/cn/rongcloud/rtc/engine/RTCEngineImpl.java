package cn.rongcloud.rtc.engine;

import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.Arrays;

/** Stand-in for RongCloud RTC's RTCEngineImpl: there is no RTC engine here; messages to it are only logged. */
public class RTCEngineImpl {
    private static final RTCEngineImpl sInstance = new RTCEngineImpl();

    public static RTCEngineImpl getInstance() {
        return sInstance;
    }

    /** No EGL context exists on this host. */
    public EglBase.Context getEglBaseContext() {
        return null;
    }

    public void sendMessage(int what, Object... args) {
        FinLog.d("RTCEngineImpl", "message " + what + " " + Arrays.toString(args));
    }
}
