/*
 * Measures and clears the app's internal cache directory, plus the external cache directory when
 * external storage is mounted, walking each tree recursively. Sizes are summed in bytes and
 * formatted as a two-decimal string with a unit from KB to TB.
 */
package com.jl.sxcitizencard.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /**缓存大小(内部和外部缓存目录)*/
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**清理缓存*/
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // A null directory or a failed listing returns early without deleting anything. The
        // directory itself is kept and only its contents go. Each child's contents are removed
        // before the child, since File.delete fails on a non-empty directory.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // With no listing, a plain file reports its own length and null reports 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**格式化单位*/
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes returns "0K", a suffix unlike the others.
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Example: 5242880 bytes is 5120 KB, one division gives 5 with i at MB, so the result is
        // "5.00MB". At TB the loop stops, so larger sizes stay in TB.
        while (kiloByte >= 1024 && i < units.length - 1) {
            kiloByte /= 1024;
            i++;
        }
        // Double.toString hands BigDecimal the printed decimal form, so half-up rounding acts on
        // that: 1.005 becomes 1.01.
        return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
