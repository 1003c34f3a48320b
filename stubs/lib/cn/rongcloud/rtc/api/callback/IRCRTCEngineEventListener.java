/*
 * The stub engine keeps its listener but never calls it, so these events never fire.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;

/** Stand-in for RongCloud RTC's IRCRTCEngineEventListener: engine events (none happen here). */
public abstract class IRCRTCEngineEventListener {
    public void onLocalAudioEventNotify(RCRTCAudioEventCode code) {
    }

    public void onLocalVideoEventNotify(RCRTCVideoEventCode code) {
    }

    public abstract void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason);
}
