/*
 * Shows centred short or long toasts from the application context and drops a repeated message. A
 * text identical to the last shown one is skipped if it arrives within 2000 ms of that toast. The
 * two static fields hold the last shown text and its time, and show and showLong share them. Every
 * toast is built new; below API level 30 it uses the view_toast layout.
 */
package com.dorlenia.xilove.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;

/**
 * Toast工具类
 */

public class ToastUtil {
    /**
     * These fields change only when a toast is actually shown, so a suppressed request does not
     * extend the window.
     */
    private static String sLastString;
    private static long sLastTime;

    private static Toast makeToast() {
        Toast toast = new Toast(AppContext.getInstance());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The custom layout is inflated only below API level 30; from 30 on, setText fills the
        // platform's plain text toast.
        if (Build.VERSION.SDK_INT < 30) {
            View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.view_toast, null);
            toast.setView(view);
        }
        return toast;
    }

    public static void show(int res) {
        // Resolves the resource id through WordUtil, then follows the same duplicate rules as
        // show(String).
        show(WordUtil.getString(res));
    }

    public static void show(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Trace: "A" is shown at t=0, and "A" at 1500 is skipped. "B" at 1500 differs, so it is
        // shown and restarts the window. "A" at 2600 also differs from "B", so it is shown too.
        if (curTime - sLastTime > 2000) {
            sLastTime = curTime;
            sLastString = s;
            Toast toast = makeToast();
            if(toast != null){
                toast.setText(s);
                toast.show();
            }
        } else {
            if (!s.equals(sLastString)) {
                sLastTime = curTime;
                sLastString = s;
                Toast toast = makeToast();
                if(toast != null){
                    toast.setText(s);
                    toast.show();
                }
            }
        }
    }


    public static void showLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - sLastTime > 2000) {
            sLastTime = curTime;
            sLastString = s;
            Toast toast = makeToast();
            if(toast != null){
                // Overrides the short duration set in makeToast; it must come before show.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(s);
                toast.show();
            }
        } else {
            if (!s.equals(sLastString)) {
                sLastTime = curTime;
                sLastString = s;
                Toast toast = makeToast();
                if(toast != null){
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setText(s);
                    toast.show();
                }
            }
        }
    }
}
