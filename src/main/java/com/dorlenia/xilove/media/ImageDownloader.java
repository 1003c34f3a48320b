/*
 * Fetches an image into the user's image directory under a given file name, reusing an existing
 * file of that name instead of downloading again. The result goes to the callback: the file, or
 * null when the download fails. With a null callback, nothing is done.
 */
package com.dorlenia.xilove.media;

import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.FileDownloader;

import java.io.File;

public class ImageDownloader {

    /**
     * 下载图片
     */
    public static void downloadImage(String fileName, String downloadUrl, ValueConsumer<File> callback) {
        if (callback == null) {
            return;
        }
        File directory = new File(UserSession.imageDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File targetFile = new File(directory, fileName);
        // In this branch the callback runs at once on the caller's thread.
        if (targetFile.exists()) {
            callback.accept(targetFile);
        } else {
            new FileDownloader().download("downTxImImage", directory, fileName, downloadUrl, new FileDownloader.DownloadCallback() {
                @Override
                public void onError(Throwable e) {
                    callback.accept(null);
                }

                @Override
                public void onSuccess(File file) {
                    callback.accept(file);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }
}
