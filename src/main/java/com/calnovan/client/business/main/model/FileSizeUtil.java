/*
 * Walks a path recursively to sum the byte lengths of its files. It then formats the total with
 * two decimals in the largest unit that keeps the value at 1 or more.
 */
package com.calnovan.client.business.main.model;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or directory tree, as text with a unit (B, KB, MB, GB).
 */
public final class FileSizeUtil {
    private FileSizeUtil() {
    }

    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        // A plain file returns length(). A path that does not exist also lands here and gives 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or an unreadable directory, so that directory
        // counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // 0 has its own branch, though the next branch would also print 0B.
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            // For 1536 bytes, 1536/1024 = 1.5, shown as 1.50KB. Exactly 1024 bytes gives 1.00KB.
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        // Anything from 1073741824 bytes up is shown in GB, so 2147483648 bytes prints 2.00GB.
        return df.format((double) size / 1073741824) + "GB";
    }
}
