/*
 * Stand-in for the HDL download library (not served by any registry): it hands the transfer on
 * to OkHttp, writes the file to the save path and reports on the main thread.
 */
package com.hdl.download.util;

import java.util.Locale;

public class FileSizeFormatter {
    private static final FileSizeFormatter INSTANCE = new FileSizeFormatter();

    public static FileSizeFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Bytes as "12.3 MB", "4.0 KB" or "512 B".
     */
    public String format(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", bytes / 1024f / 1024f);
        }
        return bytes >= 1024 ? String.format(Locale.US, "%.1f KB", bytes / 1024f) : bytes + " B";
    }
}
