/*
 * Logging helpers that write to logcat only while enabled is true, append lines to a log file on a
 * background thread, and upload the collected log files. logException writes a fastjson record
 * with the exception, user id and app version to the file even when logcat output is off.
 * uploadLogs gathers the non-empty files from LogFileUtils and gets an UploadStrategy from
 * FileUploadManager through UploadStarter. UploadFinishListener deletes the files once the upload
 * reports back.
 */
package com.dorlenia.xilove.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppLogger {

    public static boolean enabled;

    public static void setEnabled(boolean enabled0) {
        enabled = enabled0;
    }

    public static void logException(Exception e) {
        if (e == null) {
            return;
        }
        String stmessage = e.getMessage();
        logError("ERROR:"+stmessage);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Exception", e);
        jsonObject.put("uid",UserSession.getInstance().getUserId());
        jsonObject.put("version", AppUtils.getVersionName());
        writeToFile("error:" + jsonObject.toJSONString());
    }

    public static void logError(String message) {
        logError("log--->", message);
    }

    public static void logError(String title, String message) {
        if (enabled) {
            Log.e(title, message);
        }
    }

    public static void logInfo(String message) {
        logInfo("log--->", message);
    }

    public static void logInfo(String title, String message) {
        if (!enabled) {
            return;
        }
        // Null or empty messages are dropped; logError has no such check.
        if (message == null || message.isEmpty()) {
            return;
        }
        Log.i(title, message);
    }

    //异步追加到日志文件
    public static void writeToFile(final String message) {
        // Returns immediately, and the append runs later on a background thread. A newline is
        // added so each message takes one line.
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogFileUtils.append(message + "\n");
            }
        });
    }

    public static void logDebug(String message) {
        printChunked("log--->", message);
    }

    public static void printChunked(String tag, String message) {
        if (!enabled) {
            return;
        }
        // Logcat truncates long entries, so the trimmed message is printed in 3500-character
        // pieces. For example, 8000 characters print as [0,3500), [3500,7000) and [7000,8000).
        // Each piece is trimmed again, so whitespace at a piece boundary is dropped.
        int maxSegmentSize = 3500;
        if (TextUtils.isEmpty(message)) {
            return;
        }
        message = message.trim();
        for (int i = 0; i < message.length(); ) {
            String trunkMsg;
            if (message.length() <= i + maxSegmentSize) {
                trunkMsg = message.substring(i);
            } else {
                trunkMsg = message.substring(i, i + maxSegmentSize);
            }
            trunkMsg = trunkMsg.trim();
            Log.d(tag, trunkMsg);
            i += maxSegmentSize;
        }
    }

    public static void uploadLogs() {
        ThreadUtils2.runOnBackground(new LogUploadTask());
    }

    static class LogUploadTask implements Runnable {

        @Override
        public void run() {
            File[] files = LogFileUtils.getLogFiles();
            List<UploadBean> uploadBeans = new ArrayList<>();
            for (File file : files) {
                // Directories and empty files are not uploaded; each remaining file is sent with
                // type 4.
                if (file.isFile() && file.length() > 0) {
                    UploadBean uploadBean = new UploadBean();
                    uploadBean.setOriginFile(file);
                    uploadBean.setType(4);
                    uploadBeans.add(uploadBean);
                }
            }
            // With nothing to upload, no strategy is requested and no file is deleted.
            if (uploadBeans.size() == 0) {
                logInfo("上传0?");
                return;
            }
            FileUploadManager.getInstance().createUploadImpl(new UploadStarter(this, uploadBeans, files));
        }

        static class UploadStarter extends ValueConsumer<UploadStrategy> {
            final List<UploadBean> list;
            final File[] files;

            UploadStarter(LogUploadTask task, List<UploadBean> list, File[] files) {
                this.list = list;
                this.files = files;
            }

            @Override
            public void accept(UploadStrategy value) {
                try {
                    // Exceptions thrown while starting the upload are only logged through logInfo,
                    // so they are invisible while enabled is false.
                    value.upload(list, false, new UploadFinishListener(this));
                } catch (Exception ex) {
                    logInfo("上传logError:" + ex.getMessage());
                }
            }

            static class UploadFinishListener implements UploadCallback {
                final UploadStarter starter;

                UploadFinishListener(UploadStarter starter) {
                    this.starter = starter;
                }

                @Override
                public void onFinish(List<UploadBean> imageList, boolean success) {
                    logInfo("上传logSuccess:" + success);
                    // Deletes every file in the original array, including the empty ones skipped
                    // above, whether success is true or false.
                    for (File file : starter.files) {
                        file.delete();
                    }
                }
            }
        }
    }
}
