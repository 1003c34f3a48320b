/*
 * Clears and measures the image cache that Glide keeps on disk and in memory. clearCache runs the
 * Glide disk clear, then the memory clear, then deletes the files under image_manager_disk_cache
 * in the external cache directory. getCacheSize sums the folder of that name in the internal cache
 * directory and formats the byte total with two decimals and a unit.
 */
package com.dorlenia.xilove.util;

import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dorlenia.xilove.AppContext;

import java.io.File;
import java.math.BigDecimal;

public class ImageCacheManager {

    /**
     * Created on the first call to getInstance and kept for the rest of the process.
     */
    private static ImageCacheManager instance;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Disk clearing may run on a separate thread, so it can still be in progress when this
        // method returns.
        clearGlideDiskCache();
        clearGlideMemoryCache();
        deleteFolder(AppContext.getContext().getExternalCacheDir() + "/image_manager_disk_cache", true);
    }


    /**
     * 清除磁盘缓存，主线程调用时在新线程中执行
     */
    public void clearGlideDiskCache() {
        try {
            // Glide's clearDiskCache must run off the main thread, so a main-thread caller gets a
            // new thread for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContext.getContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(AppContext.getContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除内存缓存（仅在主线程生效）
     */
    public void clearGlideMemoryCache() {
        try {
            // Glide's clearMemory must run on the main thread; from any other thread this method
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(AppContext.getContext()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取缓存大小
     */
    public String getCacheSize() {
        try {
            // Any error is printed and the method returns an empty string instead of a size.
            return formatFileSize(calculateFolderSize(new File(AppContext.getContext().getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //递归计算缓存文件，获取缓存大小
    private long calculateFolderSize(File file) throws Exception {
        long totalSize = 0;
        try {
            // If the folder is missing, listFiles returns null, the loop throws, and the catch
            // returns whatever was summed so far, here zero.
            File[] fileList = file.listFiles();
            for (File currentFile : fileList) {
                totalSize += currentFile.isDirectory() ? calculateFolderSize(currentFile) : currentFile.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    //递归删除所有缓存
    private void deleteFolder(String filePath, boolean saveCurrentFolder) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File currentFile = new File(filePath);
            if (currentFile.isDirectory()) {
                File[] fileList = currentFile.listFiles();
                for (File childFile : fileList) {
                    // Children are always removed with the flag true, so every file and every
                    // emptied subfolder below the path goes.
                    deleteFolder(childFile.getAbsolutePath(), true);
                }
            }
            // With the flag true the path itself is removed too: a file is deleted outright, a
            // directory only once it is empty.
            if (saveCurrentFolder) {
                if (!currentFile.isDirectory()) {
                    currentFile.delete();
                } else {
                    File[] files = currentFile.listFiles();
                    if (files.length == 0) {
                        currentFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化单位
     */
    private static String formatFileSize(double size) {
        // Worked values: 1000 bytes gives "0.00MB", 1536 gives "1.50KB", 5242880 gives "5.00MB";
        // each tier rounds half up to two places.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.00MB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraByte);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


}
