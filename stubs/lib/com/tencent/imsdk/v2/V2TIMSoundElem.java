package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for Tencent IM SDK v2's V2TIMSoundElem: a voice message's file, length and download from the relay. */
public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String uuid;
    String url;
    int duration;

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDuration() {
        return duration;
    }

    /** Downloads the uploaded sound into path. */
    public void downloadSound(final String path, final V2TIMDownloadCallback callback) {
        final V2TIMManager manager = V2TIMManager.getInstance();
        manager.mWorker.execute(() -> {
            try {
                byte[] bytes = manager.download(url);
                try (OutputStream out = new FileOutputStream(new File(path))) {
                    out.write(bytes);
                }
                // Progress comes once, as an empty V2ProgressInfo, after the whole file is
                // written, not in steps during the download.
                manager.onMain(() -> {
                    callback.onProgress(new V2ProgressInfo());
                    callback.onSuccess();
                });
            } catch (IOException | RuntimeException e) {
                manager.onMain(() -> callback.onError(6008, String.valueOf(e.getMessage())));
            }
        });
    }
}
