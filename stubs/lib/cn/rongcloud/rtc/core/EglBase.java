package cn.rongcloud.rtc.core;

/** Stand-in for RongCloud RTC's (WebRTC's) EglBase: no EGL here, only its context type. */
public class EglBase {

    /** An EGL context handle. */
    public interface Context {
    }
}
