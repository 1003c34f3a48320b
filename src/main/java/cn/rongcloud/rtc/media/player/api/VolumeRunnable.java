/*
 * Applies an integer volume to the network player's RCMediaPlayer, setting both channels to the
 * same scaled level and doing nothing when no player exists.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.utils.ReportUtil;

class VolumeRunnable implements Runnable {

    final ImplNetPlayer netPlayer;
    final int volume;

    VolumeRunnable(ImplNetPlayer player, int volume) {
        this.netPlayer = player;
        this.volume = volume;
    }

    @Override
    public void run() {
        if (netPlayer.mUrlMediaPlayer != null) {
            // Widening to float before dividing keeps the fraction, e.g. 50 gives 0.5, where
            // integer division would give 0.
            float volumeF = volume;
            ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSETVOLUME,"task","setVolume inthread");
            netPlayer.mUrlMediaPlayer.setVolume(volumeF / 100.0F, volumeF / 100.0F);
        }

    }
}
