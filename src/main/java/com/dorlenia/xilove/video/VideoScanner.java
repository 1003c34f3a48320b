/*
 * loadVideos runs queryVideos on a new thread, wraps the resulting list in a Message and sends it
 * to a Handler. The Handler's handleMessage passes the list to the stored callback. That Handler
 * is created in the constructor with no explicit Looper, so results arrive on the thread that
 * built the scanner. release() sets the cancelled flag, which the cursor loop checks before each
 * row. It also clears the callback and removes pending messages.
 */
package com.dorlenia.xilove.video;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.VideoChooseBean;
import com.dorlenia.xilove.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the MediaStore for readable .mp4 videos on a background thread
 * and delivers the result on the main thread.
 */
public class VideoScanner {

    private ContentResolver contentResolver;
    /**
     * Written by release() on the caller's thread and read by the worker thread between cursor
     * rows.
     */
    private boolean cancelled;
    private Handler handler;
    private ValueConsumer<List<VideoChooseBean>> callback;

    public VideoScanner() {
        contentResolver = AppContext.getInstance().getContentResolver();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null && msg != null) {
                    callback.accept((List<VideoChooseBean>) msg.obj);
                }
            }
        };
    }

    private List<VideoChooseBean> queryVideos() {
        List<VideoChooseBean> list = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            // Rows come back ordered newest-modified first, and the list keeps that order.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (!cancelled && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    boolean canRead = file.canRead();
                    long length = file.length();
                    // Rows are skipped when their file cannot be read or has zero length, and also
                    // when their duration is zero or less.
                    if (canRead && length != 0L) {
                        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        if (duration <= 0) {
                            continue;
                        }
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        // The suffix test is case-sensitive: "clip.mp4" is kept, while "clip.MP4"
                        // and "clip.mov" are skipped.
                        if (!TextUtils.isEmpty(name) && name.endsWith(".mp4")) {
                            VideoChooseBean videoBean = new VideoChooseBean();
                            videoBean.setVideoPath(path);
                            videoBean.setDuration(duration);
                            videoBean.setVideoName(name);
                            videoBean.setDurationString(StringUtils.formatDuration(duration));
                            list.add(videoBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, for example a null path making the File constructor
            // throw. The videos collected before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void loadVideos(ValueConsumer<List<VideoChooseBean>> callback) {
        // A null callback starts no scan and leaves any earlier callback in place.
        if (callback == null) {
            return;
        }
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    List<VideoChooseBean> list = queryVideos();
                    Message message = Message.obtain();
                    message.obj = list;
                    // release() may have run while the query was in progress; this second check
                    // drops the result in that case.
                    if (handler == null) {
                        return;
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public void release() {
        cancelled = true;
        callback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
