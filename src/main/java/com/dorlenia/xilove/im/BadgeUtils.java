package com.dorlenia.xilove.im;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the app's launcher icon, sent as the badge broadcast the launchers that
 * show counts listen for.
 */
public class BadgeUtils {

    /**
     * Set once by init; show does nothing until init has run and found a launcher activity.
     */
    private static String sLauncherClass;

    /**
     * Finds the launcher activity the badge belongs to.
     */
    public static void init(Context context) {
        // Null when the app has no launcher activity; sLauncherClass then stays null and every
        // show is skipped.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            sLauncherClass = launch.getComponent().getClassName();
        }
    }

    /**
     * Shows count on the icon; 0 clears it. Does nothing before init found the launcher activity.
     */
    public static void show(Context context, int count) {
        if (sLauncherClass == null) {
            return;
        }
        // A plain broadcast with no reply: launchers that do not listen for it simply show no
        // count.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", sLauncherClass);
        context.sendBroadcast(intent);
    }
}
