/*
 * Downloads a URL into a file over one shared OkHttpClient. download builds the request with the
 * caller's tag and enqueues it. On OkHttp's thread it then streams the body to disk in 8 KB
 * chunks. A malformed URL is the exception to main-thread delivery: it is reported at once, on the
 * caller's thread. Progress is posted only when the whole percentage changes.
 */
package com.dorlenia.xilove.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into dir/fileName over OkHttp, reporting progress (percent) and the saved file or the error on
 * the main thread; a failed download leaves no partial file.
 */
public class FileDownloader {

    /** Result of one download. */
    public interface DownloadCallback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Throwable throwable);
    }

    /**
     * One client serves all instances, so its connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void download(String tag, String dir, String fileName, String url, DownloadCallback callback) {
        // Convenience overload: the String path becomes a File and takes the same route.
        download(tag, new File(dir), fileName, url, callback);
    }

    public void download(String tag, File dir, String fileName, String url, DownloadCallback callback) {
        final File target = new File(dir, fileName);
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL.
            // The catch turns that into onError, delivered synchronously here.
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure came before any response, so no file was opened and there is nothing
                // to delete.
                MAIN.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the IOException
                // thrown for a bad status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status or a missing body becomes an IOException, so the single
                        // catch below reports it.
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // If the directory still cannot be made, FileOutputStream throws
                    // FileNotFoundException, an IOException, which is handled below.
                    dir.mkdirs();
                    // This is -1 when the server sends no length.
                    long total = body.contentLength();
                    long done = 0;
                    // Starting at -1 makes the first chunk always post, even when it rounds to 0%.
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: with total 200000 and done 8192, the result is 819200 /
                            // 200000 = 4. An unknown length gives 0 every time, so only a single 0
                            // is posted. The product is taken in long, so large files do not
                            // overflow.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on a change caps the progress calls at 101 per
                            // download.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                MAIN.post(() -> callback.onProgress(percent));
                            }
                        }
                    }
                    // This is posted after both streams have closed, so the file is complete on
                    // disk.
                    MAIN.post(() -> callback.onSuccess(target));
                } catch (IOException e) {
                    // Removes whatever part was written; after a bad status no file may exist, and
                    // delete just returns false.
                    target.delete();
                    MAIN.post(() -> callback.onError(e));
                }
            }
        });
    }
}
