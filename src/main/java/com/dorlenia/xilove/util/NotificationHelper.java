/*
 * Posts, cancels and checks the app's status-bar notification, and opens its notification
 * settings. showNotification and cancelNotification share notification id 1, so a new notification
 * replaces the previous one and a cancel removes whichever one is showing. Every call uses the
 * application context from AppContext. Tap targets are wrapped by createActivityPendingIntent so
 * their flags suit the running API level.
 */
package com.dorlenia.xilove.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;

/**
 * Notification 辅助类
 */
public class NotificationHelper {

    /**
     * Used both as the channel id and as the channel's visible name on API 26 and later.
     */
    private static final String CHANNEL_ID = "default";//默认通道

    /**
     * 显示一个通知。
     *
     * @param title   标题
     * @param content 内容
     * @param intent  跳转意图
     */
    public static void showNotification(String title, String content, Intent intent) {
        // The builder is bound to this channel ID, which must match the channel created below.
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(AppContext.getContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
        // Without an intent, tapping the notification opens nothing.
        if (intent != null) {
            builder.setContentIntent(createActivityPendingIntent(AppContext.getContext(), 1, intent));
        }

        Notification notification = builder.build();
        // Default sound, vibration and lights, plus high priority, are set on the built object.
        // These fields apply before notification channels existed; from API 26 the channel's high
        // importance governs instead.
        notification.defaults = Notification.DEFAULT_ALL;

        notification.priority = Notification.PRIORITY_HIGH;

        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // 从Android 8.0开始需要设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no further effect, so this can run on
            // every call. It must happen before notify.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        manager.notify(1, notification);
    }

    /**
     * 取消早前显示的通知(如果有的话)
     */
    public static void cancelNotification() {
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns without action when the service lookup gives null.
        if (manager == null) {
            return;
        }
        manager.cancel(1);
    }

    /**
     * 打开通知设置页面
     */
    public static void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // The MI 6 model goes straight to the app details screen. From API 26, other devices
            // open the notification settings screen by package. Below API 26, the same action gets
            // the package and uid under the "app_package" and "app_uid" keys. If starting any of
            // these throws, the catch opens app details instead.
            if ("MI 6".equals(Build.MODEL)) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppContext.getContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, AppContext.getContext().getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", AppContext.getContext().getPackageName());
                intent.putExtra("app_uid", AppContext.getContext().getApplicationInfo().uid);
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }

    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent) {
        // From API 31 the pending intent is only immutable. Before that it is also one-shot, so it
        // works for a single send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * 检查 apk 是否开启通知权限
     */
    public static boolean areNotificationsEnabled() {
        // Reports whether notifications are enabled for the whole app.
        NotificationManagerCompat manager = NotificationManagerCompat.from(AppContext.getContext());
        return manager.areNotificationsEnabled();
    }
}
