package cn.rongcloud.rtc.plugin.player;

/** Stand-in for RongCloud RTC's IPlayerPrepareListener: the end of a player's preparation. */
public interface IPlayerPrepareListener {
    void onCompletion();

    void onError();
}
