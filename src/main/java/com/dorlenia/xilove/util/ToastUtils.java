/*
 * Shows centered toasts while dropping repeats: a toast appears when more than 2000 ms have passed
 * since the last one shown, or when its text differs from the last shown text. lastShowTime and
 * lastMessage are shared by short and long toasts, so each kind throttles the other.
 */
package com.dorlenia.xilove.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;

public class ToastUtils {
    /**
     * Updated only when a toast is actually shown, so dropped repeats do not extend the 2-second
     * window.
     */
    private static long lastShowTime = 0;
    private static String lastMessage = "";

    private static Toast createToast() {
        Toast toast = new Toast(AppContext.getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Below Android 11 the toast uses the app's own text layout; from Android 11 on it keeps
        // the system text toast that setText fills.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View toastView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_toast_text, null);
            toast.setView(toastView);
        }
        return toast;
    }


    public static void showLongToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: "A" at 0 ms shows, "A" at 1500 is dropped, "B" at 1800 shows and restarts the
        // clock, and "A" at 3900 shows because 2100 ms have passed.
        if (now - lastShowTime > 2 * 1000) {
            lastShowTime = now;
            lastMessage = msg;
            Toast toast = createToast();
            if (toast != null) {
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(msg);
                toast.show();
            }
        } else {
            if (!msg.equals(lastMessage)) {
                lastShowTime = now;
                lastMessage = msg;
                Toast toast = createToast();
                if (toast != null) {
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setText(msg);
                    toast.show();
                }
            }
        }
    }


    public static void showToast(final int msg) {
        // Resolves the string resource first, then goes through the same throttling.
        showToast(StringResUtils.getString(msg));
    }


    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShowTime > 2 * 1000) {
            lastShowTime = now;
            lastMessage = msg;
            Toast toast = createToast();
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        } else {
            if (!msg.equals(lastMessage)) {
                lastShowTime = now;
                lastMessage = msg;
                Toast toast = createToast();
                if (toast != null) {
                    toast.setText(msg);
                    toast.show();
                }
            }
        }
    }


}
