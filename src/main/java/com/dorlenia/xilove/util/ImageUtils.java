/*
 * Bitmap helpers for views. loadImageInto builds a QR code bitmap for a string on a background
 * thread, sized to the view's measured width and passed the app icon, and sets it on the main
 * thread. shareViewImage snapshots a view through its drawing cache on the calling thread. It then
 * writes the snapshot as a PNG into UserSession.shareDir through saveShareImage in the background,
 * copies that file to the album, and reports the outcome on the main thread.
 */
package com.dorlenia.xilove.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.config.UserSession;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    //通过绘图缓存生成View的截图
    private static Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        // A null cache yields null, which shareViewImage treats as nothing to share.
        return cache == null ? null : Bitmap.createBitmap(cache);
    }


    public static void loadImageInto(ImageView imageView,String path){
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The QR size comes from the view's measured width, so this should be called after
                // the view has been laid out.
                Bitmap bitmap = QrCodeGenerator.createQrCode(path, imageView.getMeasuredWidth(), Color.BLACK, BitmapFactory.decodeResource(imageView.getResources(), R.drawable.icon_app));
                // When generation returns null the view is left unchanged.
                if (bitmap != null){
                    ThreadUtils2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }



    public static void shareViewImage(View view, OperationCallback callback) {
        // The snapshot is taken before switching threads, because the view's drawing cache is read
        // on the calling thread.
        Bitmap viewBitmap = getViewBitmap(view);
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // With a null snapshot neither callback fires.
                if (viewBitmap != null) {
                    String savePath = saveShareImage(viewBitmap);
                    // The album copy uses the path returned by saveShareImage, which is null when
                    // writing the file failed.
                    boolean result = ImageSaveUtils.saveImageFileToAlbum(view.getContext(), savePath);
                    ThreadUtils2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Both callbacks run on the main thread, and a null callback is
                            // skipped.
                            if (result) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存分享图片到分享目录，返回文件路径，失败返回null
     */

    public static String saveShareImage(Bitmap bitmap) {
        try {
            File outputDir = new File(UserSession.shareDir);
            if (!outputDir.exists()) {// 不存在该目录时,就去创建目录
                outputDir.mkdirs();
            }
            // The file name is fixed, so each share overwrites the previous share.png in the same
            // directory.
            File file = new File(outputDir, "share" + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while creating the directory or writing the file is printed, and the
            // method falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

}
