/*
 * Stand-in for the HDL download library (not served by any registry): it hands the transfer on
 * to OkHttp, writes the file to the save path and reports on the main thread.
 */
package com.hdl.download;

import android.os.Handler;
import android.os.Looper;

import com.hdl.download.listener.DownloadCallback;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private final String name;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String savePath;
    private volatile boolean running;

    public DownloadTask(String name) {
        this.name = name;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void download(final String url, final DownloadCallback callback) {
        running = true;
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new FileNotFoundException(url + ": " + response.code());
                    }
                    final long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(savePath);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    long lastReport = 0;
                    for (int n; running && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long current = done;
                        final boolean second = System.currentTimeMillis() - lastReport >= 1000;
                        if (second) {
                            lastReport = System.currentTimeMillis();
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (second) {
                                    callback.onProgress(current);
                                }
                                callback.onDownloading(total, 100, total > 0 ? (int) (current * 100 / total) : 0);
                            }
                        });
                    }
                    out.close();
                    final boolean finished = running;
                    running = false;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finished) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (final Exception e) {
                    running = false;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public String toString() {
        return "DownloadTask{" + name + " -> " + savePath + (running ? ", running" : "") + "}";
    }
}
