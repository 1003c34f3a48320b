/*
 * Loads device images from MediaStore in pages of 30 on a worker thread and delivers each page to
 * a ValueConsumer on the main thread. startLoad stores the callback and starts the thread.
 * loadImagePage queries one page, passes it to postValidImages, and recurses for the next page
 * while pages come back full. postValidImages drops files that are missing, unreadable or empty,
 * then posts the rest to deliver. release sets the cancelled flag and clears the handler and
 * callback, which stops the cursor loop, further paging and later deliveries.
 */
package com.dorlenia.xilove.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.ChatChooseImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImageLoader {

    private ContentResolver resolver;
    private Handler handler;
    private boolean cancelled;
    private ValueConsumer<List<ChatChooseImageBean>> callback;

    public LocalImageLoader() {
        resolver = AppContext.getInstance().getContentResolver();
        // The handler uses the main looper, so deliver always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    //逐页加载，满页时继续加载下一页
    private void loadImagePage(int page, int pageSize) {

        List<ChatChooseImageBean> pageImages = queryImages( page, pageSize);
        AppLogger.logInfo("IMAGE:","getPageImages:"+page);
        // A null handler means release has run, so nothing is posted and no further page is
        // requested.
        if (handler == null) return;

        if (pageImages.size() > 0) {

            //通知界面更新
            postValidImages(pageImages);

            // A full page means more rows may follow; a short or empty page ends the recursion.
            // Example: 65 images give pages 0 and 1 with 30 each, then page 2 with 5, and loading
            // stops.
            if (pageImages.size() == pageSize) {
                loadImagePage( page + 1, pageSize);
            }
        }
    }

    public void startLoad(ValueConsumer<List<ChatChooseImageBean>> callBack) {
        // A null callback starts nothing and leaves any earlier callback in place.
        if (callBack == null) return;
        this.callback = callBack;

        new Thread(new Runnable() {
            @Override
            public void run() {
                int page = 0;
                int pageSize = 30;
                if (handler == null) return;
                loadImagePage(page, pageSize);
            }
        }).start();
    }

    public void deliver(List<ChatChooseImageBean> allImages) {
        // Runnables posted before release still run, so this cancelled check is what drops their
        // results.
        if (!cancelled && callback != null){
            callback.accept(allImages);
            AppLogger.logInfo("IMAGE:","imageCallback:"+allImages.size());
        }
    }

    private void postValidImages(List<ChatChooseImageBean> pageImages) {

        final List<ChatChooseImageBean> valid = new ArrayList<>();
        for (ChatChooseImageBean bean : pageImages) {

            File imageFile = bean.getImageFile();
            // Paths come straight from the MediaStore DATA column, so rows can point to files that
            // have since been deleted or cannot be read.
            if (!imageFile.exists()) {
                AppLogger.logInfo("IMAGE:",""+imageFile.getPath());
                continue;
            } else if (!imageFile.canRead() || imageFile.length() == 0) {
                AppLogger.logInfo("IMAGE:" ,""+imageFile.getPath());
                continue;
            }
            valid.add(bean);
        }
        // A page with no valid files posts nothing, but paging still continues, because it depends
        // on the raw page size.
        if (valid.size() > 0 && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(valid);
                }
            });
        }
    }

    private  List<ChatChooseImageBean> queryImages(int page, int pageSize) {
        List<ChatChooseImageBean> beans = new ArrayList<>();
        Cursor cursor = null;

        try {
            // From API 26, sorting, offset and limit go through query-argument Bundle keys. Older
            // versions append "limit offset , count" to the sort order string instead. Example:
            // page 2 with size 30 gives offset 60. The two branches differ: the newer one sorts by
            // DATE_ADDED descending with no MIME filter, the older one sorts by DATE_MODIFIED and
            // keeps only JPEG and PNG.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//API 26
                Bundle bundle = new Bundle();
                // 设置按日期进行排序
                bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_ADDED});
                // 设置偏移量
                bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, page * pageSize);
                // 设置分页大小
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.MIME_TYPE
                }, bundle, null);
            } else {
                String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"},
                        sortOrder + " limit " + page * pageSize + " , " + pageSize);
            }
            if (cursor != null) {
                // cancelled is checked on each row, so release can stop a scan partway through a
                // page.
                while (!cancelled && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    ChatChooseImageBean bean = new ChatChooseImageBean(file);
                    beans.add(bean);
                }
            }
            AppLogger.logInfo("IMAGE:","RESULT:"+beans.size());
        } catch (Exception e) {
            // A query failure is logged and returns whatever rows were read so far; fewer than a
            // full page ends the paging.
            AppLogger.logInfo("IMAGE:",""+e.getMessage());
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success and the failure paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    public void release() {
        //停止load数据
        cancelled = true;
        if (handler != null){
            handler = null;
        }
        callback = null;
    }

}
