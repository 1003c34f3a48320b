/*
 * Returns a device identifier string. From Android Q onward it always uses ANDROID_ID. On older
 * versions it returns an empty string when phone-state permission is missing, and otherwise uses
 * the telephony id, falling back to ANDROID_ID when that is null.
 */
package com.dorlenia.xilove.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class DeviceUtils {

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Stays empty only if none of the branches below assigns a value.
        String deviceId = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        }else {
            //判断READ_PHONE_STATE权限
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            } else {
                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // 设备 ID
                if (mTelephony.getDeviceId() != null) {


                    // From O onward getImei is used; older versions use getDeviceId, which the
                    // check above already found non-null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = mTelephony.getImei();
                    } else {
                        deviceId =  mTelephony.getDeviceId();
                    }




                } else {
                    deviceId =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }
        return deviceId;
    }
}
