/*
 * Stand-in for the HDL download library (not served by any registry): it hands the transfer on
 * to OkHttp, writes the file to the save path and reports on the main thread.
 */
package com.hdl.download.listener;

public interface DownloadCallback {
    void onStart();

    /**
     * About once a second: the bytes written so far.
     */
    void onProgress(long currentLength);

    /**
     * After each block: the file's size, the whole in percent (100) and the percent written.
     */
    void onDownloading(long totalSize, int totalPercent, int percent);

    void onError(Throwable e);

    void onSuccess();
}
