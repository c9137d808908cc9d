/*
 * Backs the download list screens: it reads download records from DataManager for the user key
 * NpcCommon.mThreeNum, lists local recordings for a device, and drives the download service only
 * through broadcasts. Deleting a task first broadcasts a pause, then removes the database row by
 * URL, then removes the file on disk. Starting a task saves state 0 before broadcasting a restart.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Context;
import android.content.Intent;

import com.hdl.log.AppLogger;
import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.utils.LocalRecUtils;

import java.io.File;
import java.util.List;

/**
 * 下载列表的数据加载model接口实现类
 */
public class DownLoadModelImpl implements DownloadContact.IDownloadModel {
    @Override
    public List<PlaybackDownload> loadDownloadData(Context context, DownloadContact.DownloadState state) {
        // A null context yields null, which the presenter treats the same as an empty result.
        if (context != null) {
            // The two tabs call the complementary StateNot and State queries with the same
            // argument 1, so a record lands in one tab or the other.
            if (DownloadContact.DownloadState.DOWNLOADING == state) {
                return DataManager.findPlaybackDownloadListByStateNot(context, NpcCommon.mThreeNum, 1);
            } else {
                return DataManager.findPlaybackDownloadListByState(context, NpcCommon.mThreeNum, 1);
            }

        }
        return null;
    }

    @Override
    public List<LocalRec> loadAllLocalRec(String filterDeviceId) {
        return LocalRecUtils.getAllLocalVedioById(filterDeviceId);
    }

    @Override
    public void dropPlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        // The pause is requested before the record and the file are removed.
        puaseTask(context, playbackDownload);
        DataManager.deletePlayback(context, NpcCommon.mThreeNum, playbackDownload.getUrl());

        //路径格式：LOCALVIDEO_PATH/用户/设备ID/文件名
        //缺一不可
        String path = AppConfig.Relese.LOCALVIDEO_PATH + "/" + playbackDownload.getActiveUser() + "/" + playbackDownload.getDeviceId() + "/" + playbackDownload.getFileName();

        // Only a regular file is removed; a missing path or a directory is left alone.
        File file = new File(path);
        AppLogger.log(file.getAbsolutePath());
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    public void puaseTask(Context context, PlaybackDownload playbackDownload) {
        // The download service is reached only by broadcast; the task travels whole as the extra
        // playbackDownload, so PlaybackDownload must be Serializable or Parcelable.
        Intent intent = new Intent("com.liveeye.PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        intent.putExtra("playbackDownload", playbackDownload);
        context.sendBroadcast(intent);
    }

    @Override
    public void startTask(Context context, PlaybackDownload playbackDownload) {
        // State 0 is saved before the broadcast, so the next poll of the downloading tab already
        // shows the task with state 0; the downloadType extra RESTART_TASK marks the request as a
        // restart.
        playbackDownload.setState(0);
        DataManager.updatePlaybackDownload(context, playbackDownload);
        AppLogger.log("需要更新的数据：" + playbackDownload.toString());
        Intent intent = new Intent("com.liveeye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        intent.putExtra("downloadType", "RESTART_TASK");
        intent.putExtra("playbackDownload", playbackDownload);
        context.sendBroadcast(intent);
    }
}
