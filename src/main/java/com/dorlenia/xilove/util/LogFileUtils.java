package com.dorlenia.xilove.util;

import com.dorlenia.xilove.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log files (AppLogger.writeToFile, utils.LogUtils.write): one file a day in the "log"
 * folder of the files dir; the log upload sends every file there.
 */
public class LogFileUtils {

    private static File logDir() {
        File dir = new File(AppContext.getContext().getFilesDir(), "log");
        // The folder is made on every access, so it exists even after being deleted.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Appends text to today's file; a failed write is only printed.
     */
    public static synchronized void append(String text) {
        // The US locale keeps ASCII digits in the yyyy-MM-dd name whatever the device locale is;
        // synchronized keeps writes from different threads apart.
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
        // true opens the file for appending, so earlier entries of the day are kept.
        try (FileWriter writer = new FileWriter(new File(logDir(), name), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every log file written so far; empty when there is none.
     */
    public static File[] getLogFiles() {
        File[] files = logDir().listFiles();
        // listFiles returns null on an IO error; that case becomes an empty array.
        return files == null ? new File[0] : files;
    }
}
