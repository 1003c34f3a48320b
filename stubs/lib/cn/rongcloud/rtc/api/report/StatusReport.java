package cn.rongcloud.rtc.api.report;

import java.util.HashMap;

/** Stand-in for RongCloud RTC's StatusReport: statistics of the sent and received streams by stream id. */
public class StatusReport {
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
}
