/*
 * Returns a device identifier chosen by API level. On Android 10 and later it is ANDROID_ID from
 * Settings.Secure. On older versions it is the telephony IMEI or device id when READ_PHONE_STATE
 * is granted, falling back to ANDROID_ID when telephony reports none.
 */
package com.dorlenia.xilove.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * 获取设备ID(根据Android版本动态使用不同方式)
 */
public class DeviceIdUtils {

    /**
     * 获取设备唯一标识，适配Android多版本
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";

        // Android 10（Q）及以上版本：优先使用 ANDROID_ID（无需特殊权限）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 安卓10+禁止使用IMEI等硬件标识，使用ANDROID_ID替代
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        }
        // Android 10以下版本：使用TelephonyManager（需READ_PHONE_STATE权限）
        else {
            // 检查权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the result is the empty string, not ANDROID_ID, so
                // callers must treat empty as no id.
                return deviceId; // 无权限则返回空（实际应引导用户授予权限）
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // 设备号不为空时：API 26+使用IMEI，否则使用getDeviceId
            if (tm.getDeviceId() != null) {
                // getImei exists only from API 26; earlier versions have only getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = tm.getImei();
                } else {
                    deviceId = tm.getDeviceId();
                }
            } else {
                // 以上都失败则使用ANDROID_ID（兼容所有版本）
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
            }
        }

        // Settings.Secure.getString returns null when no ANDROID_ID value is stored, so the result
        // can be null as well as empty.
        return deviceId;
    }
}
