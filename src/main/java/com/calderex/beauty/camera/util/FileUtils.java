/*
 * File copying, directory creation and timestamp-based names; getTimestampName supplies the unique
 * part of the image file names used by BitmapUtils.
 */
package com.calderex.beauty.camera.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {
    /**
     * Returns true only after the whole source is copied; false when the source is missing, not a
     * regular file, unreadable, or any exception is thrown. An existing target is overwritten.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            File checkFile = new File(oldPath);
            if (checkFile.exists() && checkFile.isFile() && checkFile.canRead()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int byteread = inStream.read(buffer);
                    if (byteread == -1) {
                        break;
                    }
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.flush();
                fs.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes again when an exception skipped the closes above; closing an already closed
            // file stream has no effect.
            try {
                if (inStream != null) inStream.close();
                if (fs != null) fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one of three fixed status messages (created, failed, already exists) instead of
     * throwing.
     */
    public static String createDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                return "创建文件夹成功";
            }
            return "创建文件夹失败";
        } else if (dir.isFile()) {
            if (dir.mkdirs()) {
                return "创建文件夹成功";
            }
            return "创建文件夹失败";
        } else {
            return "文件夹已存在，无需创建";
        }
    }

    public static String getTimestampName() {
        return buildTimestampName("yyyyMMdd_HHmmss");
    }

    public static String buildTimestampName(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMdd";
        }
        // Locale.CHINA keeps the output format independent of the device locale.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar calendarBegin = Calendar.getInstance();
        String beginString = sDateFormat.format(calendarBegin.getTime());
        // nextDouble is in [0, 1), so the product truncates to 0..89999 and the suffix is always a
        // five-digit number from 10000 to 99999.
        int r = (int) (new Random().nextDouble() * 90000.0) + 10000;
        return beginString + "_" + r;
    }
}
