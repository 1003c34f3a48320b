/*
 * Wraps android.util.Log behind the sDeBug switch and keeps a file log that can be uploaded. The
 * i, e and debugLongInfo methods print only when sDeBug is true, while e(Exception) and write
 * append to the log file on a background thread whatever the switch says. readAndUpload gathers
 * the non-empty log files, uploads them through a strategy from FileUploadManager, and deletes the
 * files when the upload finishes.
 */
package com.dorlenia.xilove.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.AppUtils;
import com.dorlenia.xilove.util.LogFileUtils;
import com.dorlenia.xilove.util.ThreadUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUtils {

    private static final String TAG = "log--->";
    /**
     * Off by default; setDeBug turns console output on. File logging does not depend on it.
     */
    public static boolean sDeBug = false;

    public static void i(String s) {
        i(TAG, s);
    }

    public static void e(String s) {
        e(TAG, s);
    }

    public static void e(String tag, String s) {
        if (sDeBug) {
            Log.e(tag, s);
        }
    }

    public static void i(String tag, String s) {
        if (sDeBug) {
            // Null or empty messages are dropped here; the e methods have no such check.
            if (s == null || s.isEmpty()) {
                return;
            }
            Log.i(tag, s);
        }
    }

    /**
     * 分段打印长日志
     *
     * @param tag  标签
     * @param msg  日志
     */
    public static void debugLongInfo(String tag, String msg) {
        if (!sDeBug || TextUtils.isEmpty(msg)) {
            return;
        }
        msg = msg.trim();
        // Logcat cuts long entries, so text is printed in chunks of at most 3500 characters.
        // Example: an 8000-character message prints characters 0-3499, 3500-6999 and 7000-7999.
        // Each chunk is trimmed, so whitespace at a chunk edge is lost.
        int maxLength = 3500;
        int index = 0;
        String sub;
        while (index < msg.length()) {
            if (msg.length() <= index + maxLength) {
                sub = msg.substring(index);
            } else {
                sub = msg.substring(index, index + maxLength);
            }
            index += maxLength;
            Log.d(tag, sub.trim());
        }
    }

    public static void debugLongInfo(String msg) {
        debugLongInfo(TAG, msg);
    }


    public static void setDeBug(boolean deBug) {
        sDeBug = deBug;
    }

    public static void e(Exception e) {
        if (e == null) {
            return;
        }
        // The console line needs sDeBug, but the JSON record with the exception, user id and app
        // version is written to the file in every case.
        e("ERROR:"+e.getMessage());
        JSONObject object = new JSONObject();
        object.put("Exception",e);
        object.put("uid", UserSession.getInstance().getUserId());
        object.put("version", AppUtils.getVersionName());
        write("error:"+object.toJSONString());
    }

    /**
     * Appends one line to the log file on a background thread. The order of concurrent writes
     * depends on ThreadUtils2.
     */
    public static void write(final String log){
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogFileUtils.append(log+"\n");
            }
        });
    }

    public static void readAndUpload(){
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final File[] fileLogs = LogFileUtils.getLogFiles();
                final List<UploadBean> mUploadList = new ArrayList<>();
                for (File file : fileLogs) {
                    // Directories and empty files are not uploaded.
                    if(file.isFile()&& file.length()>0){
                        UploadBean uploadBean = new UploadBean();
                        uploadBean.setOriginFile(file);
                        uploadBean.setType(4);
                        mUploadList.add(uploadBean);
                    }
                }
                // With nothing to upload the files stay in place.
                if(mUploadList.size()==0){
                    i("上传0?");
                   return;
                }
                FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
                    @Override
                    public void accept(UploadStrategy bean) {
                        UploadStrategy mUploadStrategy=bean;
                        try {
                            mUploadStrategy.upload(mUploadList, false, new UploadCallback() {
                                @Override
                                public void onFinish(List<UploadBean> list, boolean success) {
                                        LogUtils.i("上传logSuccess:"+success);

                                        // Runs whatever success is, and deletes every file from
                                        // the listing, including empty ones that were not
                                        // uploaded.
                                        for (File file : fileLogs) {
                                            file.delete();
                                        }
                                }
                            });
                        } catch (Exception e) {
                            // If starting the upload throws, the error is logged and the files are
                            // kept.
                            LogUtils.i("上传logError:"+e.getMessage());

                        }
                    }
                });
            }
        });
    }
}
