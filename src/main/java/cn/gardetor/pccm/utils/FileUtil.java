/*
 * Adds up the bytes of a file or a whole directory tree, and formats a byte count as text with one
 * decimal place and a B, KB, MB or GB unit.
 */
package cn.gardetor.pccm.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * 文件或文件夹的总字节数
     */
    public static long getFileSize(File file) throws Exception {
        // Recurses into every entry of a directory and adds only the lengths of plain files.
        // Directories add nothing of their own.
        long size = 0;
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                size += getFileSize(f);
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * 字节数转成 B、KB、MB、GB，如 "0.0B"
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        // The thresholds are powers of 1024. For example, 1536 is below 1048576, so it is divided
        // by 1024 to give 1.5 and printed as "1.5KB".
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }
}
