/*
 * Forwards cloud playback requests to HttpApi and hands download jobs to a background service.
 * Both list queries also send the value from DateUtils.getOffset(), while the download-link query
 * does not. Every reply goes to the caller's SubscriberListener. The presenter calls
 * startDownloadService before it asks for a link, and it sends the job with sendDownloadBroadcast
 * only after the link comes back.
 */
package com.landalia.fragment.playback.cloud;

import android.content.Context;
import android.content.Intent;

import com.hdl.log.AppLogger;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.PlaybackDownloadService;
import com.landalia.utils.DateUtils;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.api.HttpApi;

import java.util.List;

public class CloudBackModelImpl implements CloudPlayBackContact.ICloudBackModel {
    @Override
    public void getPlaybackableList(String deviceId, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> subscriberListener) {
        HttpApi.getInstance().queryPlaybackableList2(deviceId, DateUtils.getOffset(), subscriberListener);
    }

    @Override
    public void getCloudBackByTime(String deviceId, String requestStartTime, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> subscriberListener) {
        HttpApi.getInstance().getPlaybackList2(deviceId, requestStartTime, DateUtils.getOffset(), subscriberListener);
    }

    @Override
    public void getPlaybackDownloadUrl(String contactId, String startTime, String endTime, SubscriberListener<VasBaseResult<String>> subscriberListener) {
        HttpApi.getInstance().getPlaybackDownloadUrl2(contactId, startTime, endTime, subscriberListener);
    }

    @Override
    public void startDownloadService(Context fgContext) {
        // With a null context, such as from a detached fragment, nothing is started and no
        // exception is thrown.
        if (fgContext != null) {
            fgContext.startService(new Intent(fgContext, PlaybackDownloadService.class));
        }
    }

    @Override
    public void sendDownloadBroadcast(Context fgContext, PlaybackDownload playbackDownload) {
        if (fgContext != null) {
            AppLogger.debug("发送下载广播了");
            // The downloadType extra marks the job as a new task, and the PlaybackDownload object
            // travels with it as a second extra.
            Intent intent = new Intent("com.liveeye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK").putExtra("downloadType", "NEW_TASK")
                    .putExtra("playbackDownload", playbackDownload);
            // Setting the package limits delivery to receivers inside this app, so other apps
            // never get the download job.
            intent.setPackage(fgContext.getPackageName());
            fgContext.sendBroadcast(intent);
        }
    }
}
