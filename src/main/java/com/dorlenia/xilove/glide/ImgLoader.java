/*
 * Wraps Glide behind static helpers that load an image from a URL, path, file, resource id or
 * video path into an ImageView, into a callback, or into a blocking return value. Most helpers
 * first return when the Context or target view is null. They then build a request from Glide.with,
 * using either the application context or the given context or view. Callback helpers wrap the
 * result in a SimpleTarget that forwards it to FileCallback, BitMapCallback or DrawableCallback.
 * initGide forwards each Activity's lifecycle events to that Activity's Glide request manager.
 * Shared state is one cache flag and two blur transformations.
 */
package com.dorlenia.xilove.glide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorlenia.xilove.R;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载类 主要包装通过Glide框架加载图片.
 */
public class ImgLoader {

    /**
     * Requests that call skipMemoryCache pass this value, so false keeps the memory cache on for
     * them. The rounded-corner display and preload never read it.
     */
    private static final boolean SKIP_MEMORY_CACHE = false;

    /**
     * Created once and reused by every displayBlur call; 35 in the next field gives displayBlur2 a
     * wider blur than this 25.
     */
    private static BlurTransformation sBlurTransformation = new BlurTransformation(25);
    private static BlurTransformation sBlurTransformation2 = new BlurTransformation(35);

    public static void preload(Context context, String url) {
        // DiskCacheStrategy.DATA stores the fetched source data on disk, so a later display of the
        // same url can decode from disk instead of fetching again. There is no null check, so
        // context must be non-null.
        Glide.with(context.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
    }

    public static void displayGif(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (imageView != null) {
                // Glide.with(imageView) ties the request to the lifecycle of the view's host;
                // context is only null-checked here.
                Glide.with(imageView).asGif().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).into(imageView);
            }
        }
    }

    public static void displayGif(Context context, int resId, ImageView imageView) {
        if (context != null) {
            if (imageView != null) {
                // The application context makes the request outlive any Activity, so it is not
                // paused or cleared when a screen stops.
                Glide.with(context.getApplicationContext()).asGif().load(resId).skipMemoryCache(SKIP_MEMORY_CACHE).into(imageView);
            }
        }
    }

    /**
     * 圆形裁剪的图片.
     */
    public static void displaycircleCrop(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (imageView != null) {
                // circleCrop scales and crops the image to a circle before it is set on the view.
                Glide.with(context.getApplicationContext()).asDrawable().load(url).circleCrop().skipMemoryCache(SKIP_MEMORY_CACHE).into(imageView);
            }
        }
    }

    public static void displaycircleCrop(Context context, int resId, ImageView imageView) {
        if (context != null) {
            if (imageView != null) {
                Glide.with(context.getApplicationContext()).asDrawable().load(resId).circleCrop().skipMemoryCache(SKIP_MEMORY_CACHE).into(imageView);
            }
        }
    }

    public static void displaycircleCrop(Context context, String url, final BitMapCallback callback) {
        if (context == null)
            return;
        // Only success reaches the callback; when the load fails, nothing calls it.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).circleCrop()
                .skipMemoryCache(SKIP_MEMORY_CACHE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null)
                    callback.onLoadSuccess(resource);
            }
        });
    }

    /**
     * @param radius  px
     */
    public static void display(Context context, String url, int radius, ImageView img) {
        if (context != null) {
            if (img != null) {
                // The same pixel value is passed as both constructor arguments. A fresh
                // RequestOptions is built on each call, and this request never calls
                // skipMemoryCache.
                RequestOptions mRequestOptions = new RequestOptions().transform(
                        new RoundedCornersTransformation(radius, radius));
                Glide.with(context.getApplicationContext()).asBitmap().load(url).apply(mRequestOptions).into(img);

            }
        }
    }


    /**
     * @param url     加载的地址（也可以是本地的图片）
     */
    public static void display(Context context, String url, ImageView imgage) {
        if (context != null) {
            if (imgage != null) {
                Glide.with(context.getApplicationContext()).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).into(imgage);
            }
        }
    }

    /**
     * 设置图片大小
     */
    public static void displayV(Context context, String url, int with, int hight, ImageView imgage) {
        if (context != null) {
            if (imgage != null) {
                // override makes Glide decode at the given width and height instead of the view's
                // measured size. The given context is used, so when it is an Activity the request
                // follows that Activity's lifecycle.
                RequestOptions options = new RequestOptions().override(with, hight);
                Glide.with(context).load(url).apply(options).skipMemoryCache(SKIP_MEMORY_CACHE).into(imgage);
            }
        }
    }

    /**
     * @param url        加载的地址（也可以是本地的图片）
     * @param errorResId 如果加载失败时，显示的错误图片
     */
    public static void displayWithError(Context context, String url,
                                 ImageView imgage, int errorResId) {
        if (context != null) {
            if (imgage != null) {
                Glide.with(context.getApplicationContext()).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).error(errorResId)
                        .into(imgage);
            }
        }

    }

    public static void displayAvatar(Context context, String url, ImageView imgage) {
        if (context != null) {
            if (imgage != null) {
                // This delegates to displayWithError with the avatar placeholder as the error
                // image. The null checks here repeat the ones inside displayWithError.
                displayWithError(context.getApplicationContext(), url, imgage, R.mipmap.icon_avatar_placeholder);
            }
        }
    }

    public static void display(Context context, File file, ImageView img) {
        if (context != null) {
            if (img != null) {
                Glide.with(context.getApplicationContext()).asDrawable().load(file).skipMemoryCache(SKIP_MEMORY_CACHE).into(img);
            }
        }

    }

    public static void display(Context context, int resId, ImageView img) {
        if (context != null) {
            if (img != null) {
                Glide.with(context.getApplicationContext()).asDrawable().load(resId).skipMemoryCache(SKIP_MEMORY_CACHE).into(img);
            }
        }

    }

    /**
     * 清除指定ImageView
     */
    public static void clear(Context context, ImageView img) {
        if (img == null)
            return;
        // This cancels any pending load for img and frees the resources Glide holds for it, so the
        // view can be reused or emptied.
        Glide.with(context).clear(img);
    }

    /**
     * 清理内存
     */
    public static void clearMemory(Context context) {
        // Glide requires this call on the main thread. It drops cached bitmaps from memory, and
        // the disk cache is untouched.
        Glide.get(context).clearMemory();
    }

    /**
     * 通过Glide加载视频帧截图
     */
    public static void displayVideoThumb(Context context, String videoPath, ImageView img) {
        if (context != null) {
            if (img != null) {
                // new File throws NullPointerException for a null videoPath before Glide is
                // reached. Glide loads a frame from the video file through the file Uri.
                Glide.with(context.getApplicationContext()).asDrawable().load(Uri.fromFile(new File(videoPath))).skipMemoryCache(SKIP_MEMORY_CACHE).into
                        (img);
            }
        }

    }

    /**
     * 只做缓存，不显示在ImageView上
     */
    public static void displayDrawable(Context context, String url, final DrawableCallback callback) {
        if (context == null)
            return;
        // Unlike the BitMapCallback helpers, both success and failure reach the callback here.
        Glide.with(context.getApplicationContext()).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onLoadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                });
    }


    /**
     * 只做缓存，不显示在ImageView上
     */
    public static void displayFile(Context context, String url, final FileCallback callback) {
        if (context == null)
            return;
        // asFile delivers the file Glide wrote to its disk cache. Only success is forwarded.
        Glide.with(context.getApplicationContext()).asFile().load(url).skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (callback != null) {
                            callback.onLoadSuccess(resource);
                        }
                    }
                });
    }

    /**
     * 只做缓存，不显示在ImageView上
     */
    public static void displayBitmap(Context context, String url, final BitMapCallback callback) {
        if (context == null)
            return;

        // The result handed to the callback is a circular Bitmap. A failed load never calls the
        // callback.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).centerCrop().circleCrop().skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null)
                            callback.onLoadSuccess(resource);
                    }
                });
    }
/**
 * 只做缓存，不显示在ImageView上
 */
public static void displayBitmap2(Context context, String url, final BitMapCallback callback) {
    if (context == null)
        return;
    // This is the same request as displayBitmapDef, but it is started from the given context
    // rather than the application context.
    Glide.with(context).asBitmap().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).into(
            new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                {
                    if (callback != null)
                        callback.onLoadSuccess(resource);
                }
            });
}

    /**
     * 只做缓存，不显示在ImageView上
     */
    public static void displayBitmap(Context context, String url, int with, int hight, final BitMapCallback callback) {
        if (context == null)
            return;
        // For example, 200 and 100 request a 200 by 100 pixel decode rather than the source size.
        RequestOptions options = new RequestOptions().override(with, hight);
        Glide.with(context).asBitmap().load(url).apply(options).skipMemoryCache(SKIP_MEMORY_CACHE).into(
                new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                if (callback != null)
                    callback.onLoadSuccess(resource);
            }
        });
    }

    /**
     * 只做缓存，不显示在ImageView上
     */
    public static void displayBitmapDef(Context context, String url, final BitMapCallback callback) {
        if (context == null)
            return;

        Glide.with(context.getApplicationContext()).asBitmap().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).into(
                new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                if (callback != null)
                    callback.onLoadSuccess(resource);
            }
        });
    }

    public static Bitmap displayBitmapCircle(Context context, String url) {
        if (context == null)
            return null;
        try {
            // submit().get() blocks the calling thread until the load ends. Glide rejects get() on
            // the main thread, and that exception, like any load failure, is caught and turned
            // into null.
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).centerCrop().circleCrop().skipMemoryCache(SKIP_MEMORY_CACHE).submit()
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable displayDrawable(Context context, String url) {
        if (context == null)
            return null;
        try {
            // This has the same blocking behavior as displayBitmapCircle. Any failure, including a
            // call on the main thread, returns null.
            return Glide.with(context.getApplicationContext()).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void displayDrawable(Context context, File file, final DrawableCallback callback) {
        if (context == null)
            return;

        // The catch only covers exceptions thrown while the request is built and started.
        // Asynchronous load failures arrive in onLoadFailed instead.
        try {
            Glide.with(context.getApplicationContext()).asDrawable().load(file).skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void display(Context context, String url, ImageView imgage, int resId) {
        if (context == null)
            return;
        // The placeholder shows while the load runs. imgage is not null-checked here.
        Glide.with(context.getApplicationContext()).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE)
                .placeholder(resId).into(imgage);
    }


    /**
     * 暂停请求
     */
    public static void pauseRequests(Context context) {
        // This pauses only the request manager for this context. Requests started from the
        // application context, as most helpers here do, belong to a different manager and keep
        // running.
        Glide.with(context).pauseRequests();
    }

    /**
     * 恢复请求
     */
    public static void resumeRequests(Context context) {
        // This resumes requests paused through the same context's manager. Requests paused on a
        // different context stay paused.
        Glide.with(context).resumeRequests();
    }

    public static void displayBlur(Context context, String url, ImageView imgage) {
        if (context != null) {
            if (imgage != null) {
                // bitmapTransform applies the blur as the request's only transformation.
                Glide.with(context.getApplicationContext()).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).
                        apply(RequestOptions.bitmapTransform(sBlurTransformation)).into(imgage);
            }
        }
    }

    public static void displayBlur2(Context context, String url, ImageView imgage) {
        if (context != null) {
            if (imgage != null) {
                // The given context is used, so the request follows that context's lifecycle
                // rather than the application's.
                Glide.with(context).asDrawable().load(url).skipMemoryCache(SKIP_MEMORY_CACHE).
                        apply(RequestOptions.bitmapTransform(sBlurTransformation2)).into(imgage);
            }
        }
    }

    /**
     * Only success is reported, so a caller gets no signal when the load fails.
     */
    public interface FileCallback {
        void onLoadSuccess(File file);
    }

    /**
     * Only success is reported. The Bitmap helpers never call this on failure.
     */
    public interface BitMapCallback {
        void onLoadSuccess(Bitmap resource);
    }

    /**
     * This is the only callback type that also reports failure, through onLoadFailed.
     */
    public interface DrawableCallback {

        void onLoadFailed();

        void onLoadSuccess(Drawable resource);

    }


    /**
     * 注册Activity生命周期回调，让Glide请求跟随Activity生命周期
     */
    public static void initGide(Application app) {
        // Each registration adds another listener, so calling this twice forwards every lifecycle
        // event twice.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // This starts or restarts the requests that belong to this Activity's manager.
                Glide.with(activity).onStart();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // This resumes requests paused in onActivityPaused, so loads can run again while
                // the Activity is in the foreground.
                Glide.with(activity).resumeRequests();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // This pauses the Activity's requests while it is not in the foreground.
                // Application-context requests are not affected.
                Glide.with(activity).pauseRequests();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // This stops the requests of the Activity's manager while the Activity is hidden.
                Glide.with(activity).onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // After onDestroy this manager's requests are cleared; Glide.with on a destroyed
                // Activity throws, so the call is made only while the Activity is not yet marked
                // destroyed.
                if (!activity.isDestroyed()) {
                    Glide.with(activity).onDestroy();
                }
            }
        });
    }

}
