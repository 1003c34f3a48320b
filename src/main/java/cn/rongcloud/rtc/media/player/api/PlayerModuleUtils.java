/*
 * Keeps a process-wide player reference and log level in static fields and builds a JSON status
 * snapshot from the player's decoder, frame-rate and throughput figures. init must be called with
 * a player before getStatusJSON can return anything but an empty string. The log level is only
 * stored and returned here. Speeds are turned from bytes per second into KB/s by dividing by 1000.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.media.player.RCMediaPlayer;

import java.util.Locale;

import org.json.JSONObject;

public class PlayerModuleUtils {

    /**
     * Shared by every caller and replaced on each init call.
     */
    private static RCMediaPlayer mMediaPlayer;

    /**
     * LOG_ERROR, code 6, until setPlayerLogLevel is called.
     */
    private static PlayerLogLevel mLogLevel = PlayerLogLevel.LOG_ERROR;

    public enum PlayerLogLevel {
        LOG_VERBOSE(2),
        LOG_DEBUG(3),
        LOG_WARN(5),
        LOG_ERROR(6),
        LOG_FATAL(7);

        private int code;

        PlayerLogLevel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static void init(RCMediaPlayer m) {
        PlayerModuleUtils.mMediaPlayer = m;
    }

    public static void setPlayerLogLevel(PlayerLogLevel logLevel) {
        PlayerModuleUtils.mLogLevel = logLevel;
    }

    public static PlayerLogLevel getPlayerLogLevel() {
        return mLogLevel;
    }

    /**
     * @return the player status as JSON, or an empty string if there is no player or building it failed
     */
    public static String getStatusJSON() {
        String status = "";
        JSONObject root = new JSONObject();
        try {
            if (mMediaPlayer != null) {
                long tcpSpeed;
                float fpsDecode, fpsOutput;
                int codecType = mMediaPlayer.getVideoDecoder();
                switch (codecType) {
                    case 1:
                        root.putOpt("codecType", "avcodec");
                        break;
                    case 2:
                        root.putOpt("codecType", "MediaCodec");
                        break;
                    default:
                        root.putOpt("codecType", "");
                        break;
                }

                fpsDecode = mMediaPlayer.getVideoDecodeFramesPerSecond();
                // Locale.US keeps a dot as the decimal separator on any device locale; for
                // example, 29.97 fps becomes "29.97".
                root.putOpt("fpsDecode", String.format(Locale.US, "%.2f", fpsDecode));

                fpsOutput = mMediaPlayer.getVideoOutputFramesPerSecond();
                root.putOpt("fpsOutput", String.format(Locale.US, "%.2f", fpsOutput));

                tcpSpeed = mMediaPlayer.getTcpSpeed();
                // The elapsed value passed is always 1000, so only the speed check decides; for
                // example, 2500 bytes per second gives "2.5 KB/s".
                root.putOpt("tcpSpeed", String.format(Locale.US, "%s", formatedSpeed(tcpSpeed, 1000)));
                // Assigned only after every field is written, so an exception partway through
                // discards the fields already added.
                status = root.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * @param bytes_per_sec
     * @return "0 B/s" or the speed in KB/s
     */
    private static String formatedSpeed(long bytes_per_sec, long elapsed_milli) {
        // A zero or negative speed, or elapsed time, yields "0 B/s" rather than a KB/s figure.
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }

        if (bytes_per_sec <= 0) {
            return "0 B/s";
        }

        return String.format(Locale.US, "%.1f KB/s", formatedSpeed(bytes_per_sec));
    }

    public static float formatedSpeed(long bytes_per_sec) {
        float mBandwidth = 1000;

        // -1 is returned unchanged, 0 returns 0, and any other value, negative ones included, is
        // divided by 1000; for example, 1500 gives 1.5.
        if (bytes_per_sec == -1) {
            return -1;
        } else {
            if (bytes_per_sec == 0) {
                return 0;
            }

            return bytes_per_sec / mBandwidth;
        }
    }
}
