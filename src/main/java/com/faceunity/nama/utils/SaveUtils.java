/*
 * Wraps one private preferences file in a static instance, which init must create before
 * getInstance returns anything but null. Numbers are stored as strings, and a key counts as
 * present only when its stored string is non-empty.
 */
package com.faceunity.nama.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUtils {


    private static SaveUtils saveUtils;
    private SharedPreferences mSharedPreferences;

    public SaveUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences("faceunity", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeping the application context means the static instance never holds on to whatever
        // component called init.
        saveUtils = new SaveUtils(context.getApplicationContext());
    }

    public static SaveUtils getInstance() {
        return saveUtils;
    }

    /**
     * 添加字符串
     */
    public void setStringValue(String key, String value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * 获取字符串
     */
    public String getStringValue(String key) {
        String string = mSharedPreferences.getString(key, "");
        return string;
    }

    /**
     * 以字符串形式保存数值
     */
    public void setDoubleValue(String key, double value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // For example, 1.5 is stored as the string 1.5, which getDoubleValue parses back.
        edit.putString(key, "" + value);
        edit.apply();
    }

    /**
     * 获取数值，解析失败返回 0.0
     */
    public double getDoubleValue(String key) {
        String string = mSharedPreferences.getString(key, "0.0");
        try {
            return Double.parseDouble(string);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * 判断 是否有数据用过
     */
    public boolean contentKey(String key) {
        // A key saved with an empty string reads the same as a missing one and gives false.
        String string = mSharedPreferences.getString(key, "");
        return !string.isEmpty();
    }

}
