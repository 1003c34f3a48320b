/*
 * Bound foreground service that owns at most one FloatingWindow and lets clients drive it through
 * FloatingBinder. onCreate moves the service to the foreground with a notification whose tap opens
 * CallActivity, and onDestroy removes that notification. The binder creates the window lazily.
 * Every other binder method is a no-op, or returns null or false, while no window exists. The
 * other lifecycle callbacks only log.
 */
package com.dorlenia.xilove.rong;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.rong.floating.FloatingWindow;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.NotificationHelper;
import com.dorlenia.xilove.ui.CallActivity;

public class FloatingService extends Service {
    private FloatingWindow floatWindow;
    /**
     * The same binder instance is returned to every client from onBind.
     */
    private FloatingBinder binder = new FloatingBinder();


    public class FloatingBinder extends Binder {
        /**
         * The constructor flag is fixed when the window is created. If startFloatView ran first,
         * the window it built with false is reused here, and the true below never applies.
         */
        public boolean showFloatView(Context context, View videoHolder, View controlHolder) {
            if (floatWindow == null) {
                floatWindow = new FloatingWindow(context, true);
            }
            AppLogger.logInfo("shouView---");
            return floatWindow.bindViews(videoHolder, controlHolder);
        }
        /**
         * getFloatView and getOverlayView return the window's video child and content child
         * respectively.
         */
        public View getFloatView() {
            if (floatWindow == null) {
                return null;
            }
            return floatWindow.getVideoChild();
        }
        public boolean isShowing(){
            if (floatWindow == null) {
                return false;
            }
            return floatWindow.isShowing();
        }
        public void dismissFloatView() {
            if (floatWindow == null) {
                return;
            }
            floatWindow.removeFromWindow();
        }
        /**
         * Creates the window with false when none exists, then shows it. It always reports true.
         */
        public boolean startFloatView(Context context) {
            if (floatWindow == null) {
                floatWindow = new FloatingWindow(context, false);
            }
            floatWindow.show();
            return true;
        }
        public View getOverlayView() {
            if (floatWindow == null) {
                return null;
            }
            return floatWindow.getContentChild();
        }
        /**
         * Shows the text in the floating window instead of logging it, and does nothing before the
         * window exists.
         */
        public void logMessage(String msg) {
            if (floatWindow == null) {
                return;
            }
            floatWindow.setMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logMessage("onBind");
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.logInfo( "onConfigurationChanged");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Wrapped so that a failing startForeground is only logged and the service still
            // finishes creating. The notification id is 1000.
            startForeground(1000, buildNotification());
        } catch (Exception e) {
            logMessage("startForeground:Exception:"+e.getMessage());
        }

        logMessage("oncreate");
    }



    @Override
    public void onDestroy() {
        logMessage( "onDestroy");
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        logMessage( "onStartCommand");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        logMessage("onStartCommand");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logMessage( "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logMessage("onUnbind");
        // The base implementation returns false, so the system will not call onRebind on later
        // binds.
        return super.onUnbind(intent);
    }
    private void logMessage(String msg) {
       AppLogger.logInfo(msg);
    }

    /**
     * Registers an IMPORTANCE_HIGH channel on API 26+. The builder's channel id must match the
     * channel's.
     */
    private Notification buildNotification() {

        // The manager may be null, so channel creation below is guarded; the builder is used
        // either way.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String NOTIFICATION_CHANNEL_ID = "notification_channel_id_01";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Foreground Service Notification", importance);
            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Timings in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // On releases before API 26 the channel id is ignored, and the notification is built
        // without a channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_channel_id_01");
        builder.setSmallIcon(R.drawable.ic_live_room_loading)
                .setContentTitle("\u89c6\u9891")
                .setContentText("\u89c6\u9891\u4e2d...")
                .setWhen(System.currentTimeMillis());
        Intent startIntent = new Intent(this, CallActivity.class);
        // Tapping the notification opens CallActivity through the PendingIntent that
        // NotificationHelper builds.
        PendingIntent contentIntent = NotificationHelper.createActivityPendingIntent(this, 2, startIntent);
        builder.setContentIntent(contentIntent);

        return builder.build();
    }







}
