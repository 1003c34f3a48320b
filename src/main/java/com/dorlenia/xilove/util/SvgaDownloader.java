/*
 * Fetches a file by name into UserSession.gifDir. It downloads through FileDownloader only when no
 * file of that name is there yet, and hands the result to the callback.
 */
package com.dorlenia.xilove.util;

import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;

import java.io.File;

public class SvgaDownloader {
    public static void download(String name, String url, ValueConsumer<File> callback) {
        // Without a callback nothing is checked or downloaded.
        if (callback == null) return;
        File rootFolder = new File(UserSession.gifDir);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        File file = new File(rootFolder, name);
        // Any existing file of that name counts as cached and is passed back at once, on the
        // caller's thread.
        if (file.exists()) {
            callback.accept(file);
        } else {
            new FileDownloader().download("downloadGif", rootFolder, name, url, new FileDownloader.DownloadCallback() {
                @Override
                public void onError(Throwable throwable) {
                    AppLogger.logInfo("SVGA", "下载失败");
                    // On failure the callback gets null, so consumers must check for it.
                    callback.accept(null);
                }

                @Override
                public void onProgress(int i) {
                    AppLogger.logInfo("SVGA","下载中"+i);
                }

                @Override
                public void onSuccess(File file) {
                    AppLogger.logInfo("SVGA", "下载成功");
                    callback.accept(file);
                }


            });
        }
    }
}
