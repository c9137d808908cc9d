/*
 * Checks the cloud for a newer app version and downloads the package. isNeedUpdate blocks until
 * HttpApi's callback answers or 30 seconds pass. It stores the answer in last, which
 * getUpdateMessage then reads, so call isNeedUpdate first. downloadApk runs the whole HTTP
 * download on the calling thread and reports progress, completion or failure to the given handler.
 * The downloading flag is visible across threads while that runs.
 */
package com.p2p.core.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.cydara.entity.AppUpdateResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.api.HttpApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's own update: whether the cloud offers a newer version, what it says of it, and the
 * download of the package, told to a handler (17 progress in arg1, 18 done, 19 failed).
 */
public class UpdateHelper {
    private static final UpdateHelper INSTANCE = new UpdateHelper();
    /**
     * Volatile so that a screen thread checking isDownloading sees the download thread's changes.
     */
    private volatile boolean downloading;
    /**
     * Only a successful answer replaces this. An error leaves the previous answer in place.
     */
    private AppUpdateResult last;

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the cloud and waits for its answer (call it off the main thread).
     */
    public boolean isNeedUpdate(Context context, String userId) throws InterruptedException {
        // The callback counts the latch down on success and on error alike, so the wait ends as
        // soon as the cloud answers either way.
        final CountDownLatch answered = new CountDownLatch(1);
        HttpApi.getInstance().appUpdate2(new SubscriberListener<AppUpdateResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(AppUpdateResult result) {
                last = result;
                answered.countDown();
            }

            @Override
            public void onError(String code, Throwable throwable) {
                answered.countDown();
            }
        });
        // A timeout is not reported. The result is then judged from whatever last holds.
        answered.await(30, TimeUnit.SECONDS);
        // True only for error code "0" together with update flag 1. A null answer gives false.
        return last != null && "0".equals(last.getError_code()) && last.getUpdateFlag() == 1;
    }

    public String getUpdateMessage(Context context, String userId) {
        // Empty until isNeedUpdate has stored an answer.
        return last == null ? "" : last.getVerionMsg();
    }

    public String getUpdateMessageEn(Context context, String userId) {
        return getUpdateMessage(context, userId);
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Fetches the package to the external storage's dir/fileName.
     */
    public void downloadApk(Context context, Handler handler, String dir, String fileName, String url) {
        // Blocking: execute below waits for the whole response, so this must run off the main
        // thread.
        downloading = true;
        File file = new File(Environment.getExternalStorageDirectory() + "/" + dir, fileName);
        file.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server does not send a length, and progress then stays
            // 0.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // Multiplying the long count first keeps precision and avoids overflow. For
                // example, 524288 of 2097152 bytes gives 25. One message is sent per chunk read.
                handler.sendMessage(Message.obtain(handler, 17, total > 0 ? (int) (done * 100 / total) : 0, 0));
            }
            out.close();
            handler.sendMessage(Message.obtain(handler, 18, 100, 0));
        } catch (Exception e) {
            // A non-success HTTP status is thrown above, so it ends here too as message 19.
            handler.sendMessage(Message.obtain(handler, 19, 0, 0));
        } finally {
            // Runs on success and on failure, so isDownloading never stays true after the call.
            downloading = false;
        }
    }
}
