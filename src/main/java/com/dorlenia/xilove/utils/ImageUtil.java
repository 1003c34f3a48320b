/*
 * Loads the device's image list from MediaStore in pages of 30 on a background thread and hands
 * each page to a callback on the main thread. getLocalImageList starts the thread, and
 * getPageImages reads one page through getAllImage, filters it in cheakExitAndPush and moves to
 * the next page while pages come back full. Filtered pages are posted through the main-looper
 * Handler to imageCallback. release sets mStop and clears the handler and callback, which ends the
 * cursor loop, further paging and delivery of pages already posted.
 */
package com.dorlenia.xilove.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.entity.ChatChooseImageBean;
import com.dorlenia.xilove.interfaces.CommonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

    private ContentResolver mContentResolver;
    private Handler mHandler;
    /**
     * Set by release and checked both per cursor row on the worker thread and at delivery on the
     * main thread.
     */
    private boolean mStop;
    private CommonCallback<List<ChatChooseImageBean>> mCallback;

    public ImageUtil() {
        mContentResolver = AppContext.getInstance().getContentResolver();
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 获取本地所有图片
     */
    public void getLocalImageList(CommonCallback<List<ChatChooseImageBean>> callback) {
        if (callback == null) {
            return;
        }
        // Kept in a field so release can cut it off; a second call replaces the callback for any
        // load still running.
        this.mCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    int mCurrentIndex = 0;
                    final int pageSize = 30;
                    getPageImages(mCurrentIndex, pageSize);
                }
            }
        }).start();
     }

    /**
     * 分页读取
     */
    private void getPageImages(final int page, final int pageSize) {
        final List<ChatChooseImageBean> imageList = getAllImage(page, pageSize);
        LogUtils.i("IMAGE:","getPageImages:"+page);
        if (mHandler == null) {
            return;
        }
        if (imageList.size() > 0) {
            cheakExitAndPush(imageList);
            // The full-page test uses the count before file filtering, so missing files do not end
            // paging, while a short or empty page does. Example: 75 images give pages of 30, 30
            // and 15, and loading stops after the third.
            if (imageList.size() == pageSize) {
                getPageImages(page + 1, pageSize);
            }
        }
    }

    /**
     * 检测是否存在
     * @param imageList
     */
    private void cheakExitAndPush(List<ChatChooseImageBean> imageList) {
        final List<ChatChooseImageBean> result = new ArrayList<>();
        // Files that are missing, unreadable or empty are skipped. The other files in this page
        // are delivered.
        for (ChatChooseImageBean fileBean : imageList) {
            File file = fileBean.getImageFile();
            if(!file.exists()){
                LogUtils.i("IMAGE:","文件不存在:"+file.getPath());
                continue;
            }
            boolean canRead = file.canRead();
            long length = file.length();
            if(!canRead||length==0){
                LogUtils.i("IMAGE:","文件不存在2:"+file.getPath());
                continue;
            }
            result.add(fileBean);
        }
        // Nothing is posted when every file in the page was skipped, so the callback never gets an
        // empty list.
        if(result.size()>0&&mHandler!=null){
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    imageCallback(result);
                }
            });
        }
    }

    public void imageCallback(List<ChatChooseImageBean> imageList){
        // Checked at delivery time, so pages posted before release are dropped.
        if(!mStop&&mCallback!=null){
            mCallback.callback(imageList);
            LogUtils.i("IMAGE:","imageCallback:"+imageList.size());

        }
    }


    /**
     * 获取所有图片
     *
     * @return list
     */
    private List<ChatChooseImageBean> getAllImage(int pageIndex, int pageSize) {
        Cursor mImageCursor = null;
        List<ChatChooseImageBean> list = new ArrayList<>();

        try {

            // From API 26 paging uses query-argument bundles: newest first by DATE_ADDED, offset
            // pageIndex * pageSize and limit pageSize, so page 2 reads rows 60 to 89.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Bundle queryArgs = new Bundle();
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});

                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, pageIndex * pageSize);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                mImageCursor = mContentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Files.FileColumns.SIZE, MediaStore.Images.ImageColumns.TITLE,MediaStore.Images.ImageColumns.DATE_ADDED,MediaStore.Images.ImageColumns.DATA,MediaStore.Files.FileColumns.MIME_TYPE },
                        queryArgs, null);
            }else {
                // Before API 26 the limit clause rides on the sort-order string, and only JPEG and
                // PNG rows are selected, in ascending DATE_MODIFIED order.
                mImageCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,"mime_type=? or mime_type=?",new String[]{"image/jpeg","image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " limit " + pageIndex * pageSize + " , " + pageSize);
            }

            if (mImageCursor != null) {
                // Stopping on mStop returns a short list, which getPageImages treats as the last
                // page.
                while (!mStop && mImageCursor.moveToNext()) {
                    String imagePath = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(imagePath);
                    list.add(new ChatChooseImageBean(file));
                }
            }
            LogUtils.i("IMAGE:","RESULT:"+list.size());

        } catch (Exception e) {
            // A failed query or read is only logged; the rows read so far are returned.
            LogUtils.i("IMAGE:","E:"+e.getMessage());

            e.printStackTrace();
        } finally {
            if (mImageCursor != null) {
                mImageCursor.close();
            }
        }
        return list;
    }

    /**
     * Does not interrupt the worker thread; it stops at its next row check or page check.
     */
    public void release() {
        mStop=true;
        if(mHandler!=null){
            mHandler =null;
        }
        mCallback=null;
    }

}
