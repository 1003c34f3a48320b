/*
 * Builds paths under UserSession.filesDir, creating the named subfolder first, and empties a
 * folder tree of its files while keeping every directory in place.
 */
package com.dorlenia.xilove.util;

import android.content.Context;

import com.dorlenia.xilove.config.UserSession;

import java.io.File;

public class FileUtils2 {
    /**
     * 获取指定目录的文件路径
     */
    public static String getDirectoryPath(Context context, String fileDirName, String fileName) {
        // For fileDirName "avatar" and fileName "a.png" the result is filesDir/avatar/a.png; a
        // null fileName yields the folder path ending in a slash.
        File rootFile = new File(UserSession.filesDir + "/" + fileDirName);
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            rootFile.mkdirs();
        }
        StringBuilder builder = new StringBuilder(rootFile.getAbsolutePath());
        if (!builder.toString().endsWith("/")) {
            builder.append("/");
        }
        if (fileName != null) {
            builder.append(fileName);
        }
        return builder.toString();
    }

    public static void deleteRecursively(Context context, File file) {
        if (!file.exists()) return;
        // 如果是文件，则直接删除文件
        if (file.isFile()) {
            file.delete();
            return;
        }
        // 如果是目录，则递归删除其中的文件（目录本身保留）
        else if (file.isDirectory()) {
            // Subdirectories are recursed into but never deleted themselves, so the whole folder
            // structure survives with no files left in it.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(context, files[i]);
            }
        }
    }

}
