package com.wildma.idcardcamera.utils;

import java.io.File;

/**
 * Stand-in for IDCardCamera's {@code utils.FileUtils}: the File for a path.
 */
public final class FileUtils {

    /** Null for a null or blank path. */
    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }
}
