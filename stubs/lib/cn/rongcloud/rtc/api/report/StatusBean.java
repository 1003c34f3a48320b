package cn.rongcloud.rtc.api.report;

/** Stand-in for RongCloud RTC's StatusBean: statistics of one stream. */
public class StatusBean {
    public String uid;
    public String mediaType;
    public double packetLostRate;
    public long bitRate;
    public int audioLevel;
}
