/*
 * Wraps Glide in static helpers that load an image from a URL, file, file path or resource id into
 * an ImageView, hand the result to a callback, or return it synchronously. Every loader builds its
 * request on the application context and keeps the memory cache enabled with
 * skipMemoryCache(false). The loaders differ only in their options: rounded corners, blur, centre
 * crop, circle crop or a placeholder. Every loader returns without loading when the context is
 * null. pauseRequests and resumeRequests pass the context straight to Glide to halt and restart
 * its requests.
 */
package com.dorlenia.xilove.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.dorlenia.xilove.R;

/**
 * 图片加载工具类
 */
public class ImageLoader {
    /**
     * Shared by every loadBlurred call, with a blur radius of 25.
     */
    private static BlurTransformation blurTransform = new BlurTransformation(25);

    static {
        new BlurTransformation(35);
    }

    /**
     * 圆角
     */
    public static void loadRounded(Context context, String url, int roundingRadius, ImageView imageView) {
        // Every view loader returns without loading on a null context or view, and nothing is
        // reported to the caller.
        if (context == null || imageView == null) {
            return;
        }
        // roundingRadius is passed as both the corner radius and the margin of
        // RoundedCornersTransformation.
        RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(roundingRadius, roundingRadius));
        // The application context ties the request to the app's lifetime, not to the caller's
        // activity. asBitmap decodes a still bitmap, so animated sources show a single frame.
        RequestBuilder<Bitmap> builder = Glide.with(context.getApplicationContext()).asBitmap();
        builder.load(url);
        builder.apply(options).into(imageView);
    }

    /**
     * 默认加载
     */
    public static void loadDefault(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // Delegates to loadWithPlaceholder with the app's default icon_image_placeholder.
        loadWithPlaceholder(context.getApplicationContext(), url, imageView, R.mipmap.icon_image_placeholder);
    }

    /**
     * 模糊加载
     */
    public static void loadBlurred(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        // skipMemoryCache(false) leaves Glide's memory cache in use; the blur is applied to the
        // decoded bitmap before display.
        builder.load(url);
        ((RequestBuilder) builder.skipMemoryCache(false))
                .apply(RequestOptions.bitmapTransform(blurTransform))
                .into(imageView);
    }

    /**
     * 本地文件路径
     */
    public static void loadFilePath(Context context, String filePath, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        // new File throws NullPointerException on a null filePath, so a null path fails here
        // before Glide is reached.
        Uri uri = Uri.fromFile(new File(filePath));
        builder.load(uri);
        ((RequestBuilder) builder.skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * 居中剪裁
     */
    public static void loadCenterCrop(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        // centerCrop scales the image to fill the view and cuts off whatever overflows on the
        // longer side.
        builder.load(url);
        ((RequestBuilder) ((RequestBuilder) builder.centerCrop()).skipMemoryCache(false))
                .into(imageView);
    }

    public static void resumeRequests(Context context) {
        // Unlike the loaders, this has no null check on context and uses the context as given; it
        // is the counterpart of pauseRequests.
        Glide.with(context).resumeRequests();
    }

    /**
     * 简单加载
     */
    public static void load(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        builder.load(url);
        ((RequestBuilder) builder.skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * 带默认图资源的加载
     *
     * @param resID 默认图的资源ID
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int resID) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        // placeholder(resID) shows that resource while the image loads, so resID must be a valid
        // drawable id.
        builder.load(url);
        ((RequestBuilder) ((RequestBuilder) builder.skipMemoryCache(false))
                .placeholder(resID))
                .into(imageView);
    }

    /**
     * 本地文件
     */
    public static void loadFile(Context context, File file, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        builder.load(file);
        ((RequestBuilder)builder.skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * 来自项目资源文件的加载(R.drawable.xx)
     */
    public static void loadResource(Context context, int resID, ImageView imageView) {
        // After the null check, the id is boxed with Integer.valueOf so that Glide loads it as a
        // resource id.
        if (context == null || imageView == null) {
            return;
        }
        ((RequestBuilder)Glide.with(context.getApplicationContext()).asDrawable()
                .load(Integer.valueOf(resID))
                .skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * 获取Drawable
     */
    public static void loadDrawable(Context context, String url, final DrawableCallback callback) {
        // With a null context this returns before any callback, so the caller hears nothing; with
        // a null callback the load still runs but its result is dropped.
        if (context == null) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
        builder.load(url);
        ((RequestBuilder) builder.skipMemoryCache(false))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onDrawableReady(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        // Called when the load fails; no error detail is passed on.
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * 获取Bitmap
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        if (context == null) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(context.getApplicationContext()).asBitmap();
        builder.load(url);
        ((RequestBuilder) builder.skipMemoryCache(false))
                .into(new SimpleTarget<Bitmap>() {
                    // Only success is reported here; on a failed load the callback gets no call.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.onBitmapReady(resource);
                        }
                    }
                });
    }

    /**
     * 获取Bitmap
     */
    public static Bitmap loadBitmapSync(Context context, String url) {
        // Returns null both for a null context and for any failure while loading.
        if (context == null) {
            return null;
        }
        try {
            RequestBuilder<Bitmap> builder = Glide.with(context.getApplicationContext()).asBitmap();
            builder.load(url);
            // The result is circle-cropped. submit().get() blocks the calling thread until the
            // bitmap is ready; Glide rejects this call on the main thread, which ends in the catch
            // and a null result.
            return (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) builder.centerCrop()).circleCrop()).skipMemoryCache(false)).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取Drawable
     */
    public static void loadFileDrawable(Context context, File file, final DrawableCallback callback) {
        if (context == null) {
            return;
        }
        // The catch only covers errors thrown while building the request; load failures arrive
        // later through onLoadFailed.
        try {
            RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext()).asDrawable();
            builder.load(file);
            ((RequestBuilder) builder.skipMemoryCache(false))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onDrawableReady(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the results of loadDrawable and loadFileDrawable; each completed load calls one of
     * its two methods.
     */
    public interface DrawableCallback {
        void onDrawableReady(Drawable drawable);

        void onFailed();
    }

    /**
     * Receives loadBitmap's result; it has no method for failure.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * No null check; pauses Glide's requests for the given context, and resumeRequests resumes them.
     */
    public static void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }
}
