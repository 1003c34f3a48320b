/*
 * Holds app-wide settings in two layers: static constants resolved once when the class loads, and
 * a lazily created singleton that keeps the logged-in user, the token and the IM settings in
 * memory, backed by persisted values. The static values come from the package's manifest meta-data
 * (the debug flag and the server host) and from the app's internal files directory, from which
 * every storage path is derived. The cached getters read storage only while their field is null.
 * So saveUserEntity and setImSet update the cache and storage together, and clearLoginInfo empties
 * both. Helpers also report whether a package is installed and build a device summary of brand,
 * model, OS release, memory and network type.
 */
package com.dorlenia.xilove.conf;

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
import com.blankj.utilcode.util.SPUtils;
import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.entity.ImSetEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CommonAppConfig {


    /**
     * Session flags kept only in memory on the singleton; they are never persisted, so they start
     * false in every new process.
     */
    private boolean mInLiveRoom;
    private boolean mFrontGround;
    public static final String APP_VERSION;

    static {
        // Every static field is set when the class first loads, in textual order, so
        // AppContext.getInstance() must already return the application by then; the meta-data
        // reads for DEBUG and HOST further down can use PACKAGE_NAME early because it is a
        // compile-time constant.
        APP_VERSION = AppUtils.getVersionName();
    }

    /**
     * 返回meta-data里面的信息
     */
    public static String getMetaDataString(String key) {
        // Returns null when the package lookup fails or the key is absent; HOST is filled from
        // this, so a missing SERVER_HOST leaves HOST null.
        String value = null;
        try {
            ApplicationInfo appInfo = AppContext.getInstance().getPackageManager()
                    .getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 返回meta-data里面的信息
     */
    public static boolean getMetaDataBoolean(String key) {
        // Yields false both for a missing key and for a failed package lookup; DEBUG is read
        // through this at class load.
        boolean value;
        try {
            ApplicationInfo appInfo = AppContext.getInstance().getPackageManager()
                    .getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            value = appInfo.metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = false;
        }
        return value;
    }


    /**
     * 返回meta-data里面的信息
     */
    public static int getMetaDataInt(String key) {
        // Same lookup as the other meta-data readers, yielding 0 when the key is absent or the
        // lookup fails, so that case cannot be told apart from a stored 0.
        int value;
        try {
            ApplicationInfo appInfo = AppContext.getInstance().getPackageManager()
                    .getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    /**
     * app包名
     */
    public static final String PACKAGE_NAME = "com.dorlenia.xilove";
    /**
     * 是否是Debug模式
     */
    public static boolean DEBUG = getMetaDataBoolean("isDebug");
    /**
     * 服务器域名
     */
    public static final String HOST = getMetaDataString("SERVER_HOST");
    /**
     * APP内部存储文件目录
     */
    public static final String IN_FILE_PATH = AppContext.getInstance().getFilesDir().getAbsolutePath();


    /**
     * 下载保存目录
     */
    public static final String DOWNLOAD_PATH = StringUtils.concat(IN_FILE_PATH, "/download");
    /**
     * app内部文件存储目录
     */
    public static final String OUT_PATH = IN_FILE_PATH;
    /**
     * app内部文件存储目录
     */
    public static final String INNER_PATH = OUT_PATH;
    /**
     * 视频缓存目录
     */
    public static final String VIDEO_PATH = StringUtils.concat(INNER_PATH, "/video");
    /**
     * 录制视频的临时保存目录
     */
    public static final String VIDEO_PATH_RECORD = StringUtils.concat(VIDEO_PATH, "/record");
    /**
     * 背景音乐保存目录
     */
    public static final String MUSIC_PATH = StringUtils.concat(OUT_PATH, "/music");
    /**
     * 拍照时照片的保存目录
     */
    public static final String CAMERA_IMAGE_PATH = StringUtils.concat(OUT_PATH, "/camera");
    /**
     * gif图片保存目录
     */
    public static final String GIF_PATH = INNER_PATH + "/gif/";
    /**
     * 聊天录音保存目录
     */
    public static final String VOICE_PATH = INNER_PATH + "/voice/";
    /**
     * 聊天文件的保存目录
     */
    public static final String FILE_PATH = INNER_PATH + "/file/";
    /**
     * app包名文件夹
     */
    private static final String DIR_NAME = "ybxq";
    /**
     * Single shared instance created by the first getInstance() call; the token, user and IM
     * caches below live on it.
     */
    private static CommonAppConfig sInstance;
    /**
     * In-memory copy of the login token; while it is null, getToken() loads it from storage.
     */
    private String token;

    /**
     * 获取app内部sd卡的应用文件目录，当app被卸载时，该目录下的文件会被自动删除
     */
    private static String getOutPath() {
        // Prefers the app-specific external directory named by DIR_NAME and creates it if needed;
        // if that directory is unavailable, throws, or gives an empty path, the internal files
        // directory is used instead.
        String outPath = null;
        try {
            File file = AppContext.getInstance().getExternalFilesDir(DIR_NAME);
            if (file != null) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                outPath = file.getAbsolutePath();
            }
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(outPath)) {
            outPath = AppContext.getInstance().getFilesDir().getAbsolutePath();
        }
        return outPath;
    }

    private CommonAppConfig() {

    }

    public static CommonAppConfig getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (CommonAppConfig.class) {
                if (sInstance == null) {
                    sInstance = new CommonAppConfig();
                }
            }
        }
        return sInstance;
    }

    public static boolean isAppExist(String pkgName) {
        // A null or empty package name counts as installed; otherwise the name is matched
        // case-insensitively against every package the PackageManager lists.
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }
        PackageManager manager = AppContext.getInstance().getPackageManager();
        List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (pkgName.equalsIgnoreCase(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取手机参数，包括手机型号、Android系统版本号、手机内存、网络状况等参数
     */
    public static String getSystemParams() {
        // Joins the parts with underscores, so brand, model, release, "4GB" and "WIFI" become
        // BRAND_MODEL_RELEASE_4GB_WIFI; memory and network each fall back to "NONE" when unknown.
        String sysParams = StringUtils.concat(Build.BRAND, "_", Build.MODEL,
                "_", Build.VERSION.RELEASE, "_", getMemory(), "_",
                getNetworkType());
        return sysParams;
    }

    /**
     * 获取系统内存参数
     *
     */
    private static String getMemory() {
        String str;
        double memory;
        int round;

        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            str = bufferedReader.readLine();// 读取 meminfo 第一行，系统内存大小
            if (!TextUtils.isEmpty(str)) {
                // A first line such as "MemTotal: 3809484 kB" splits on whitespace with the kB
                // count at index 1; dividing by 1024*1024 gives about 3.63, which becomes "4GB".
                String[] strArray = str.split("\\s+");
                memory = Double.valueOf(strArray[1]) / (1024 * 1024);
                round = (int) Math.ceil(memory);// 将内存给结果自动补齐到整数值，便于计算
                return StringUtils.concat(String.valueOf(round), "GB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed whether or not parsing succeeded; a failed read or parse, or an empty first
            // line, falls through to "NONE".
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "NONE";

    }

    /**
     * 获取当前的网络状况
     */
    private static String getNetworkType() {
        // Stays "NONE" when there is no active network or its type is neither Wi-Fi nor mobile.
        String strNetworkType = "NONE";
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // LTE is reported as 4G only when not roaming; roaming LTE falls through to the final
            // else and gives "NO DISPLAY13".
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                strNetworkType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming()) {
                strNetworkType = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming()) {
                strNetworkType = "2G";
            } else {
                // Any other mobile subtype is reported as this text followed by its raw subtype
                // number.
                strNetworkType = "NO DISPLAY" + nSubType;
            }
        }
        return strNetworkType;
    }

    public boolean isInLiveRoom() {
        return mInLiveRoom;
    }

    public void setInLiveRoom(boolean inLiveRoom) {
        mInLiveRoom = inLiveRoom;
    }

    public boolean isFrontGround() {
        return mFrontGround;
    }

    public void setFrontGround(boolean frontGround) {
        mFrontGround = frontGround;
    }

    /**
     * Cached login user; getUserEntity fills it from the "userInfo_v2" JSON that saveUserEntity
     * writes.
     */
    private UserEntity userEntity;

    public UserEntity getUserEntity() {
        // Storage is read only while the cache is null, so when nothing usable is stored, the
        // lookup and parse repeat on every call.
        if (userEntity == null) {
            String stringValue = SharedPreferencesHelper.getInstance().getString("userInfo_v2");
            userEntity = JSON.parseObject(stringValue, UserEntity.class);
        }
        return userEntity;
    }

    /**
     * 是否登录了
     */
    public boolean isLogin() {
        // Counts as logged in only when both a user record and a non-empty token are found, from
        // the cache or from storage.
        UserEntity userBean = getUserEntity();
        if (userBean == null) {
            return false;
        }
        String loginToken = getToken();
        if (TextUtils.isEmpty(loginToken)) {
            return false;
        }
        return true;
    }

    public void saveUserEntity(UserEntity userEntity) {
        // userEntity must not be null, since its getters are called at once. A null token or user
        // sign leaves the previously stored value in place, while the whole entity is always
        // rewritten as JSON.
        this.userEntity = userEntity;
        if (userEntity.getToken() != null) {
            this.token = userEntity.getToken();
            SharedPreferencesHelper.getInstance().putString("token", userEntity.getToken());
        }
        if (userEntity.getUserSign() != null) {
            SharedPreferencesHelper.getInstance().putString("txImUserSign", userEntity.getUserSign());
        }
        SharedPreferencesHelper.getInstance().putString("userInfo_v2", JSON.toJSONString(userEntity));
    }

    public void setShopixcode(int shopixcode) {
        // Stored as a long and narrowed back to int on read; getShopixcode returns -1 until a
        // value has been set.
        SharedPreferencesHelper.getInstance().putLong("shopixcode", shopixcode);
    }

    public int getShopixcode() {
        return SharedPreferencesHelper.getInstance().getLong("shopixcode", -1L).intValue();
    }

    public void setHandlePatchVersion(int handlePatchVersion) {
        SharedPreferencesHelper.getInstance().putLong("handlePatchVersion", handlePatchVersion);
    }

    public int getHandlePatchVersion() {

        // Reads 0 until setHandlePatchVersion has stored a value.
        return SharedPreferencesHelper.getInstance().getLong("handlePatchVersion", 0L).intValue();
    }

    /**
     * 清除登录信息
     */
    public void clearLoginInfo() {
        // Clearing both caches makes later getToken and getUserEntity calls go back to storage for
        // the keys removed here.
        token = null;
        userEntity = null;
        SharedPreferencesHelper.getInstance().remove(
                "uid",
                "token",
                "userInfo_v2",
                "txImUserSign",
                "jimLogin",
                "appLaunched",
                "appLaunchTime"
        );
    }

    public String getUid() {
        UserEntity userBean = getUserEntity();
        // Returns null, not an empty id, when no user is cached or stored.
        if (userBean == null) {
            return null;
        }
        return userBean.getId();
    }

    public String getToken() {
        // Loaded lazily from the "token" key that saveUserEntity writes; a null result is not
        // kept, so storage is asked again on the next call.
        if (token == null) {
            token = SharedPreferencesHelper.getInstance().getString("token");
        }
        return token;
    }

    /**
     * IM settings shared by isImHit, isImSys and isImTop, each of which loads it lazily from the
     * "im-set" key.
     */
    private ImSetEntity setEntity;

    public void setImSet(ImSetEntity o) {
        // Updates the cache and writes the JSON through SPUtils under "im-set"; the checks below
        // read that key through SharedPreferencesHelper only while the cache is null.
        setEntity = o;
        SPUtils.getInstance().put("im-set"
                , JSON.toJSONString(o));
    }

    public boolean isImHit(String mUid) {
        // mUid must be non-null in the fallback. Without stored settings, only "service" counts as
        // hidden; with settings, membership in the hidden-conversation list decides, so "service"
        // is then hidden only if it is listed.
        if (setEntity == null) {
            String res = SharedPreferencesHelper.getInstance().getString("im-set");
            setEntity = JSON.parseObject(res, ImSetEntity.class);
        }
        if (setEntity == null) {
            return mUid.equals("service");
        } else {
            return setEntity.getConversationHidden().contains(mUid);
        }
    }


    public boolean isImSys(String mUid) {
        if (setEntity == null) {
            String res = SharedPreferencesHelper.getInstance().getString("im-set");
            setEntity = JSON.parseObject(res, ImSetEntity.class);
        }
        if (setEntity == null) {
            // Without settings, only "admin" is treated as a system account.
            return mUid.equals("admin");
        } else {
            return setEntity.getSystemImId().contains(mUid);
        }
    }


    public boolean isImTop(String mUid) {
        if (setEntity == null) {
            String res = SharedPreferencesHelper.getInstance().getString("im-set");
            setEntity = JSON.parseObject(res, ImSetEntity.class);
        }
        if (setEntity == null) {
            // Without settings, "admin" is also the only pinned conversation, the same fallback
            // that isImSys uses.
            return mUid.equals("admin");
        } else {
            return setEntity.getConversationTop().contains(mUid);
        }
    }
}
