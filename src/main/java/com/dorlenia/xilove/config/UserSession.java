/*
 * Holds process-wide session state through a lazily created singleton that caches the logged-in
 * user, token and IM settings. Each of these is read from SharedPreferences on first access and
 * written back when it is set. The static initialiser reads manifest metadata (server host, debug
 * flag) and builds directory path strings under the app's internal files directory, so AppContext
 * must already hold a context before anything touches this class. Static helpers also read
 * manifest metadata and build a device description from build info, total memory and network type.
 * The call flag and the two launch flags live only in memory.
 */
package com.dorlenia.xilove.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.entity.ImSetEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.util.AppUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Process-wide login state, cached in fields and backed by SharedPreferences. Static fields are
 * filled on first use of the class, so AppContext.getContext() must be ready by then.
 */
public class UserSession {

    /**
     * Null when the manifest has no SERVER_HOST entry, and every URL built from it then starts
     * with "null".
     */
    public static final String serverHost;
    public static final String filesDir;
    public static final String downloadDir;
    public static final String cacheDir;
    public static final String videoDir;
    public static final String musicDir;
    public static final String cameraDir;
    public static final String appChannel;

    /**
     * Unlike videoDir, musicDir and cameraDir, these five paths end with a slash, so a file name
     * can be appended to them directly.
     */
    public static final String gifDir;
    public static final String voiceDir;
    public static final String fileDir;
    public static final String imageDir;
    public static final String shareDir;
    /**
     * Unlike the other static fields this one is not final, so it can be changed after being read
     * from the "isDebug" metadata.
     */
    public static boolean isDebug;

    /**
     * Null here means "not loaded yet": getUser and getToken then read SharedPreferences.
     */
    private UserEntity user;
    private String token;
    /**
     * These two flags are never written to preferences by this class, so they read false in a new
     * process until they are set.
     */
    private boolean jimLoggedIn;
    private boolean appLaunched;
    /**
     * Loaded lazily from the "im-set" preference by the three lookup methods at the end of the
     * class.
     */
    private ImSetEntity imSettings;
    private boolean inRoom;

    static {
        // Read before anything else so that AgreementType's URL constants see the host as soon as
        // this class is initialised.
        serverHost = getMetaDataString("SERVER_HOST");
        // 内部存储目录
        filesDir = AppContext.getContext().getFilesDir().getAbsolutePath();
        StringUtils.concat(filesDir, "/download");
        downloadDir = filesDir;
        cacheDir = downloadDir;
        // If filesDir is X, videoDir is X/video, musicDir is X/music and cameraDir is X/camera.
        videoDir = StringUtils.concat(cacheDir, "/video");
        StringUtils.concat(videoDir, "/record");
        musicDir = StringUtils.concat(downloadDir, "/music");
        cameraDir = StringUtils.concat(downloadDir, "/camera");
        gifDir = cacheDir +  "/gif/";
        voiceDir = cacheDir + "/voice/";
        fileDir =  cacheDir + "/file/";
        imageDir = cacheDir + "/image/";
        shareDir = cacheDir + "/share/";
        appChannel = AppUtils.getAppChannel();
        isDebug = getMetaDataBoolean("isDebug");
    }

    /**
     * Reads a <meta-data> value from the application's manifest entry. A missing key gives false,
     * and a failed package lookup is logged and also gives false.
     */
    public static boolean getMetaDataBoolean(String name){
        try {
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(name, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same lookup as getMetaDataBoolean, with 0 as the default for a missing key or a failed
     * package lookup.
     */
    public static int getMetaDataInt(String name){
        try {
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null both when the key is missing and when the package lookup fails, so callers
     * cannot tell these two cases apart.
     */
    public static String getMetaDataString(String name){
        String retStr = null;
        try {
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            retStr = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    public static boolean isPackageInstalled(String packageName){
        if (!TextUtils.isEmpty(packageName)) {
            for (PackageInfo pi : AppContext.getContext().getPackageManager().getInstalledPackages(0)){
                if (packageName.equalsIgnoreCase(pi.packageName)) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private static UserSession instance;

    private UserSession() {
    }

    /**
     * Needs both a user (in memory or stored) and a non-empty token, and loads either from
     * preferences if it is not cached yet.
     */
    public boolean isLoggedIn() {
        if (getUser() == null) {
            return false;
        }
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Both the in-memory caches and the stored keys are cleared, because otherwise the lazy
     * getters would reload the old values. imSettings and the three flags are left as they are.
     */
    public void logout() {
        token = null;
        user = null;
        SharedPreferencesHelper.getInstance().remove("uid", "token", "userInfo_v2", "txImUserSign", "jimLogin", "appLaunched", "appLaunchTime");
    }

    public void setAppLaunched(boolean appLaunched) {
        this.appLaunched = appLaunched;
    }

    public void setJimLoggedIn(boolean jimLoggedIn) {
        this.jimLoggedIn = jimLoggedIn;
    }

    /**
     * A null uid gives false, and so does having no user, because equals(null) is false.
     */
    public boolean isSelf(String uid) {
        return uid != null && uid.equals(getUserId());
    }

    /**
     * Whether a user is signed in; a request made without one is answered with the invalid-login
     * code, which HttpEntityCallBack routes back to login.
     */
    public boolean checkLogin() {
        return isLoggedIn();
    }

    /**
     * True from the moment a call is placed or accepted until it ends.
     */
    public boolean isInRoom() {
        return inRoom;
    }

    /**
     * Sets the same flag that isInRoom reads.
     */
    public void setCalling(boolean calling) {
        inRoom = calling;
    }

    public String getUserId() {
        UserEntity user = getUser();
        if (user == null) {
            return null;
        }
        return user.getId();
    }

    /**
     * The user must be non-null. The token and IM user sign are stored only when present, so a
     * user without a token keeps the previously stored token. The whole user is always saved to
     * "userInfo_v2", which getUser parses back.
     */
    public void setUser(UserEntity user) {
        this.user = user;
        if (user.getToken() != null) {
            token = user.getToken();
            SharedPreferencesHelper.getInstance().putString("token", user.getToken());
        }
        if (user.getUserSign() != null) {
            SharedPreferencesHelper.getInstance().putString("txImUserSign", user.getUserSign());
        }
        SharedPreferencesHelper.getInstance().putString("userInfo_v2", JSON.toJSONString(user));
    }

    /**
     * The int is widened and stored as a long.
     */
    public void setHandlePatchVersion(int version){
        SharedPreferencesHelper.getInstance().putLong("handlePatchVersion", version);
    }

    public void setShopIxCode(int value){
        SharedPreferencesHelper.getInstance().putLong("shopixcode", value);
    }

    public UserEntity getUser() {
        if (user == null) {
            // If parsing yields null, the field stays null and the next call reads preferences
            // again.
            user = JSON.parseObject(SharedPreferencesHelper.getInstance().getString("userInfo_v2"), UserEntity.class);
        }
        return user;
    }

    public String getToken() {
        if (token == null) {
            // As in getUser, a null result is not cached, so the preference is read again on every
            // call until a token exists.
            token = SharedPreferencesHelper.getInstance().getString("token");
        }
        return token;
    }

    /**
     * Returns total RAM as a whole number of gigabytes with the "GB" suffix, or "NONE" on any
     * failure.
     */
    private static String readTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String defaultValue = "NONE";
        String totalMemory = defaultValue;
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            reader = new BufferedReader(
                    fileReader, 8192);
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // The first line of /proc/meminfo has the form "MemTotal: N kB". parts[1] is N in
                // kilobytes, and dividing by 1048576 gives gigabytes, rounded up. For example,
                // 3907608 kB / 1048576 = 3.73, which becomes "4GB".
                String[] parts = line.split("\\s+");
                totalMemory = StringUtils.concat((int) Math.ceil((Double
                        .valueOf(parts[1]) / 1048576d))+"","GB");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unreadable file, a line with too few parts or a non-numeric
            // value, falls back to "NONE".
            totalMemory = defaultValue;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }
        return totalMemory;
    }

    /**
     * Returns "WIFI" or a mobile generation label. Any connection that is neither Wi-Fi nor mobile
     * keeps "NONE".
     */
    private static String getNetworkType() {
        String str = "NONE";
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前可用网络, 无网络时返回NONE
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return str;
        }
        //判断网络连接方式
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            str = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkType = info.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The roaming checks apply only to the LTE, EVDO_0 and CDMA cases. Those subtypes
            // while roaming, like any unlisted subtype, produce "NO DISPLAY" followed by the
            // subtype number.
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                str = "4G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                str = "3G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (networkType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                str = "2G";
            } else {
                str = "NO DISPLAY" + networkType;
            }
        }
        return str;
    }

    public static String getDeviceInfo() {
        // Joins the fields with underscores, for example brand_model_release_4GB_WIFI.
        return StringUtils.concat(Build.BRAND, "_", Build.MODEL, "_", Build.VERSION.RELEASE, "_", readTotalMemory(), "_", getNetworkType());
    }

    public boolean isAppLaunched() {
        return appLaunched;
    }

    public boolean isJimLoggedIn() {
        return jimLoggedIn;
    }

    public void setImSettings(ImSetEntity imSettings) {
        this.imSettings = imSettings;
        SharedPreferencesHelper.getInstance().putString("im-set", JSON.toJSONString(imSettings));
    }

    /**
     * With no stored settings, only "admin" counts as a system IM id. Otherwise the id must be in
     * getSystemImId().
     */
    public boolean isSystemIm(String imId) {
        if (imSettings == null) {
            imSettings = JSON.parseObject(SharedPreferencesHelper.getInstance().getString("im-set"), ImSetEntity.class);
        }
        if (imSettings == null) {
            if (imId.equals("admin")) {
                return true;
            }
        } else {
            if (imSettings.getSystemImId().contains(imId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no stored settings, only "service" is hidden. Otherwise the id must be in
     * getConversationHidden().
     */
    public boolean isConversationHidden(String imId) {
        if (imSettings == null) {
            imSettings = JSON.parseObject(SharedPreferencesHelper.getInstance().getString("im-set"), ImSetEntity.class);
        }

        if (imSettings == null) {
            if (imId.equals("service")) {
                return true;
            }
        } else {
            if (imSettings.getConversationHidden().contains(imId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no stored settings, only "admin" is pinned to the top. Otherwise the id must be in
     * getConversationTop().
     */
    public boolean isConversationTop(String imId) {
        if (imSettings == null) {
            imSettings = JSON.parseObject(SharedPreferencesHelper.getInstance().getString("im-set"), ImSetEntity.class);
        }

        if (imSettings == null) {
            if (imId.equals("admin")) {
                return true;
            }
        } else {
            if (imSettings.getConversationTop().contains(imId)) {
                return true;
            }
        }
        return false;
    }

}
