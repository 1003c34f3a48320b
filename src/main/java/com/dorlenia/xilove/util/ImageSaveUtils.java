/*
 * Saves images into the shared photo album under a DCIM subfolder named after the app's package.
 * saveImageFileToAlbum decodes a file and passes the Bitmap to saveBitmapToAlbum, which chooses by
 * SDK level. Below 29 it writes a JPEG straight into public DCIM storage and asks the media
 * scanner to index it. From 29 on it inserts a pending MediaStore row, streams the JPEG into it
 * and then clears the pending flag. Both paths compress at quality 50 and report the outcome as a
 * boolean.
 */
package com.dorlenia.xilove.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveUtils {
    /**
     * A file BitmapFactory cannot decode yields a null Bitmap, which saveBitmapToAlbum turns into
     * false; any exception is printed and also gives false.
     */
    public static boolean saveImageFileToAlbum(Context context, String path) {
        try{
            AppLogger.logInfo("SaveUtils",  "saveImgFileToAlbum:" + path);
            boolean res = saveBitmapToAlbum(context, BitmapFactory.decodeFile(path));
            if (res) {
                // On success it also broadcasts a scan request for the source path, not for the
                // saved copy.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean saveBitmapToDcim(Context context, Bitmap bitmap) {
        boolean success = false;
        File sdDcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The file is named after the current time in milliseconds, as
        // DCIM/<package>/<millis>.jpg, with missing parent folders created first.
        final File file = new File(sdDcim, context.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // success reflects only the compress result; an IOException while creating or opening
            // the file leaves it false.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            // The Bitmap is recycled once compressed, so callers must not draw it again after this
            // path has run.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Scanning runs even when writing failed; its callback only logs the path and content Uri.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, (path, uri) -> {
            Log.d("SaveUtils", "saveImgToAlbum: " + path + " " + uri);
        });
        return success;
    }

    private static boolean saveBitmapViaMediaStore(Context context, Bitmap bitmap) {
        OutputStream stream = null;
        int compressQuality = 50;

        // Uses the external images collection when storage is mounted, otherwise the internal one.
        Uri coll = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        ContentValues contentValues = createImageContentValues(context);

        // A null Uri means the provider refused the row and nothing has been written.
        Uri uri = context.getContentResolver().insert(coll, contentValues);
        if (uri == null) {
            return false;
        }

        try {
            stream = context.getContentResolver().openOutputStream(uri);
            //将图片压缩到流中
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
            //在IS_PENDING的状态为0时才对文件可见
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            // This update publishes the row, after which the method returns true.
            context.getContentResolver().update(uri, contentValues, null, null);
            return true;
        } catch (Exception e) {
            // 若生成了uri，但是出现了异常，则将这个无效的uri删除
            context.getContentResolver().delete(uri, null, null);
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();//关闭输出流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        //先判断是否为null
        if (bitmap == null) {
            return false;
        }

        //小于Android10的版本的处理方案
        if (Build.VERSION.SDK_INT < 29) {
            AppLogger.logInfo("SaveUtils", "saveBitmapToAlbumBeforeQ:");
            return saveBitmapToDcim(context, bitmap);
        } else {
            //大于等于Android10的处理方案
            AppLogger.logInfo("SaveUtils", "saveBitmapToAlbumAfterQ:");
            return saveBitmapViaMediaStore(context, bitmap);
        }
    }

    /**
     * 创建保存图片的信息
     *
     * @return ContentValues
     */
    public static ContentValues createImageContentValues(Context context) {
        // RELATIVE_PATH and IS_PENDING are MediaStore columns from API 29, so these values suit
        // only the MediaStore path. Each time column reads the clock separately, so the values may
        // differ by a few milliseconds.
        ContentValues values = new ContentValues();
        //(参数一)文件的名字
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        //(参数二)文件的类型
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        //(参数三)文件的路径
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        //(参数四)标记文件的状态为IS_PENDING，表示只有当前App才可以对这个文件进行更改
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        //(参数五)文件的拍照时间
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        //(参数六)文件的修改时间
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        //(参数七)文件的添加时间
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        return values;
    }

}
