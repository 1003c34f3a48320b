/*
 * Scans MediaStore for JPEG and PNG images, newest modified first, on a new thread. It keeps files
 * that exist, are readable and are non-empty, and wraps each one as an UploadBean. The whole list
 * goes as one Message to WeakHandler, whose handleMessage passes it to deliver and on to the
 * stored callback. release sets cancelled, drops pending messages, clears the handler's owner and
 * the callback, so a result that arrives afterwards is ignored.
 */
package com.dorlenia.xilove.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.upload.UploadBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UploadImageLoader {

    private ContentResolver resolver;
    private WeakHandler handler;
    private boolean cancelled;
    private ValueConsumer<List<UploadBean>> callback;

    public UploadImageLoader() {
        resolver = AppContext.getInstance().getContentResolver();
        // The no-argument Handler constructor binds to the looper of the thread creating the
        // loader, so the loader must be built on a looper thread, and deliver runs on that thread.
        handler = new WeakHandler(this);
    }

    private List<UploadBean> queryUploadImages() {
        List<UploadBean> beans = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
            // There is no paging: every matching row is read in one pass, sorted by DATE_MODIFIED
            // descending.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, sortOrder + " desc");
            if (cursor != null) {
                while (!cancelled && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);

                    // Rows whose file is missing, unreadable or empty are skipped here, so the
                    // callback only sees usable files.
                    if (file.exists() && file.canRead() && file.length() != 0) {
                        UploadBean bean = new UploadBean(file);
                        bean.setType(1);
                        beans.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    public void startLoad(ValueConsumer<List<UploadBean>> callBack) {
        if (callBack == null) return;
        this.callback = callBack;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    List<UploadBean> beans = queryUploadImages();
                    Message message = Message.obtain();
                    message.obj = beans;
                    // The worker thread never calls the callback directly; the result crosses to
                    // the handler's thread as a message.
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public void deliver(List<UploadBean> images) {
        // A list delivered after release, or before startLoad set a callback, is dropped.
        if (!cancelled && callback != null) {
            callback.accept(images);

        }
    }

    public void release() {
        //停止load数据
        cancelled = true;
        if (handler != null) {
            handler.detach();
        }
        callback = null;
    }


    private static class WeakHandler extends Handler {

        private UploadImageLoader owner;

        public WeakHandler(UploadImageLoader imageLoader) {
            WeakReference<UploadImageLoader> mActivityReference = new WeakReference<>(imageLoader);
            owner = mActivityReference.get();
        }

        public void detach() {
            // Passing null removes every pending message and callback, so a result queued before
            // release never reaches handleMessage.
            removeCallbacksAndMessages(null);
            owner = null;
        }

        @Override
        public void handleMessage(Message msg) {
            List<UploadBean> beans = (List<UploadBean>) msg.obj;
            // After detach the owner is null, so a message that still arrives is discarded.
            if (owner != null && beans != null) {
                owner.deliver(beans);
            }
        }
    }
}
