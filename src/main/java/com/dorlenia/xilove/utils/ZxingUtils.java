/*
 * Renders QR codes, passing the app icon bitmap to QrCodeGenerator, and saves either a QR code or
 * a snapshot of a view into the album. Encoding, compressing and writing run through
 * ThreadUtils2.runOnBackground. Results are posted back with runOnMain, where the ImageView is set
 * or the CallBack is told of success or error. Each save first writes the bitmap to share.png
 * under CommonAppConfig.FILE_PATH via saveToImage. That path is then handed to
 * ImageSaveUtils.saveImageFileToAlbum.
 */
package com.dorlenia.xilove.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.util.ImageSaveUtils;
import com.dorlenia.xilove.util.QrCodeGenerator;
import com.dorlenia.xilove.util.ThreadUtils2;

import java.io.File;
import java.io.FileOutputStream;

public class ZxingUtils {

    /**
     * The QR size is the ImageView's measured width, read on the background thread. The view
     * should therefore already be measured; before measurement getMeasuredWidth returns 0.
     */
    public static void setImage(ImageView image, String code) {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = QrCodeGenerator.createQrCode(code, image.getMeasuredWidth(), Color.BLACK, BitmapFactory.decodeResource(image.getResources(), R.mipmap.icon_app));
                // A null bitmap leaves the ImageView as it was, and nothing is reported.
                if (bitmap != null) {
                    ThreadUtils2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });

    }


    /**
     * 保存View布局为图片到相册
     */
    public static void saveView(View view, CallBack callBack) {
        // The snapshot is taken on the caller's thread, which should be the main thread because it
        // reads the view's drawing cache.
        Bitmap bitmap = convertViewToBitmap2(view);
        ThreadUtils2.runOnBackground(new Runnable() {

            @Override
            public void run() {
                // With no snapshot, nothing is saved and neither callback runs.
                if (bitmap != null) {
                    // 保存截图到本地
                    String currentPath = saveToImage(bitmap);
                    // currentPath is null when writing the PNG failed. Only the returned b decides
                    // whether onSuccess or onError runs.
                    final boolean b = ImageSaveUtils.saveImageFileToAlbum(view.getContext(), currentPath);
                    ThreadUtils2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (b) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError();
                                }

                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * size is passed straight to the generator as the QR size. The icon is decoded from the
     * application's resources, and context is used only for the album call. Callbacks run on the
     * main thread; if generation yields null, neither fires.
     */
    public static void saveImage(Context context,int size, String code, CallBack callBack) {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = QrCodeGenerator.createQrCode(code, size, Color.BLACK, BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.icon_app));
                if (bitmap != null) {
                    // 保存截图到本地
                    String currentPath = saveToImage(bitmap);
                    final boolean b = ImageSaveUtils.saveImageFileToAlbum(context, currentPath);
                    ThreadUtils2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (b) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError();
                                }

                            }
                        }
                    });
                }
            }
        });


    }

    private static Bitmap convertViewToBitmap2(View view) {
        // Reads the view's drawing cache and copies it with Bitmap.createBitmap. A null cache,
        // such as for a view with zero size, makes this method return null. The cache stays
        // enabled afterwards.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        return bitmap;
    }

    //将当前View保存为一张图片
    private static Bitmap copyByCanvas(View view) {
        // UNSPECIFIED specs let the view take its own desired size regardless of any parent. The
        // view is then laid out at the origin and drawn into an ARGB_8888 bitmap of exactly that
        // size. A zero width or height makes Bitmap.createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //得到view宽高
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //构造一个对应大小的图片
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        //把view的内容画到bitmap上
        view.draw(canvas);
        //保存
        canvas.save();
        //返回bitmap对象
        return bp;
    }


    /**
     * 把图片保存到本地
     **/
    public static String saveToImage(Bitmap bitmap) {
        try {
            // Creates the directory when missing. It always writes the same share.png, so each
            // save overwrites the previous image. The quality value 100 has no effect for PNG. Any
            // exception is printed and null is returned.
            File appDir = new File(CommonAppConfig.FILE_PATH);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File file = new File(appDir, "share.png");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
