/*
 * Connects a SurfaceHolder's lifecycle to an RCMediaPlayer. When the surface is created, its
 * Surface is handed to the player as the video output. When the surface is destroyed, the player's
 * display is cleared, and release() detaches the surface on demand. Each callback skips the player
 * call when no player was given.
 */
package cn.rongcloud.rtc.media.player.api;

import android.util.Log;
import android.view.SurfaceHolder;

import cn.rongcloud.rtc.media.player.RCMediaPlayer;

public class HolderCallBack implements SurfaceHolder.Callback {
    private static final String TAG = "HolderCallBack";

    private RCMediaPlayer mMediaPlayer;


    public HolderCallBack(RCMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated" + " TName : " + Thread.currentThread().getName());
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only logs; a size or format change does not re-send the surface to the player.
        Log.d(TAG, "surfaceChanged. surface : " + holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
