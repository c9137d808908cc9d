/*
 * Runs cloud playback video downloads in the background, driven by the two broadcast actions its
 * receiver registers in onCreate: one starts or restarts a download, the other pauses one. Each
 * PlaybackDownload record is keyed by its download time, which maps to a DownloadTask in
 * downloadList. The task callbacks write progress, speed and state back to storage through
 * DataManager. At most countTask tasks may run at once; extra requests are stored with state 4 and
 * are started later by checkLineUp or checkOtherTask when a task finishes, fails or is paused. The
 * synchronized methods all lock on the service instance around downloadList.
 */
package com.landalia.global;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.hdl.download.listener.DownloadCallback;
import com.hdl.download.DownloadTask;
import com.hdl.download.util.FileSizeFormatter;
import com.hdl.log.AppLogger;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.utils.Utils;
import com.p2p.core.analytics.EventReporter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackDownloadService extends Service {

    /**
     * Value of the "downloadType" extra for a record that is not stored yet, so the receiver
     * inserts it rather than updating it.
     */
    public static final String KEY_DOWNLOAD_TYPE_NEW_TASK ="NEW_TASK";

    /**
     * Value of the "downloadType" extra for a record already in storage, so the receiver updates
     * it in place.
     */
    public static final String KEY_DOWNLOAD_TYPE_RESTART_TASK ="RESTART_TASK";

    private DownloadPlaybackReceiver downloadPlaybackReceiver;

    private Context mContext;
    /**
     * Keyed by PlaybackDownload download time. Entries are removed only on success, so paused and
     * failed tasks stay here; download puts a new task under the same key when the record is
     * started again.
     */
    private Map<String, DownloadTask> downloadList =new HashMap<>();
    /**
     * Limit on running tasks, checked by isRunningBeyond.
     */
    private int countTask=3;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; requests reach the service through the broadcasts its receiver
        // handles.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The receiver is how download and pause requests reach this service.
        initReceiver();
    }

    /**
     * Returns true when countTask or more tasks in downloadList are running. The map size is
     * checked first, since fewer entries than the limit cannot reach it. Example: 5 entries with 2
     * running gives 2 < 3, so the result is false and a new task may start.
     */
    private synchronized boolean isRunningBeyond() {
        boolean isBeyond = false;
         //如果总数小于上限，则未超出
        if (downloadList.size() < countTask) {
            isBeyond = false;
        } else {
            int isRunningCount = 0;
            for (Map.Entry<String, DownloadTask> entry : downloadList.entrySet()) {
                if (entry.getValue().isRunning()) isRunningCount++;
            }
            if (isRunningCount >= countTask) isBeyond = true;
        }

        return isBeyond;
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        filter.addAction("com.liveeye.PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        downloadPlaybackReceiver = new DownloadPlaybackReceiver();
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadPlaybackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadPlaybackReceiver, filter);
        }
    }
    /**
     * Resolves the save path, creates a DownloadTask keyed by the record's download time and
     * starts it, with callbacks that persist progress and state. Returns without starting anything
     * if the record is null, FList.isContact finds no contact for its device, the name lookup
     * throws, or a given file name resolves outside the recordings folder.
     */
    private synchronized void download (final PlaybackDownload playbackDownload) {
        if(playbackDownload != null) {
            Contact mContact = FList.getInstance().isContact(playbackDownload.getDeviceId());
            if(mContact !=null) {
                String tempFileName;
                try {
                    if (TextUtils.isEmpty(playbackDownload.getFileName())) {
                        // Without a file name, the generated recording name is used with every
                        // "mp4" occurrence replaced by "ts".
                        tempFileName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, mContact)
                                .replace("mp4", "ts");
                    } else {
                        String videoName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, mContact);
                        // Keeps everything up to and including the last "/", so the folder ends
                        // with a separator. If the name has no "/", lastIndexOf gives -1 and the
                        // folder is empty.
                        String folder = videoName.substring(0, videoName.lastIndexOf("/") + 1);
                        tempFileName = folder + playbackDownload.getFileName();
                        // Rejects a file name such as "../x.ts" that would resolve outside the
                        // folder.
                        if (!isInsideFolder(folder, tempFileName)) {
                            return;
                        }
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    return;
                }
                // Stores the file name part of the generated path, so later restarts and displays
                // use the same name.
                if(TextUtils.isEmpty(playbackDownload.getFileName())){
                    playbackDownload.setFileName(
                            tempFileName.substring(tempFileName.lastIndexOf("/") + 1));
                }
                final DownloadTask task = new DownloadTask(playbackDownload.getDownloadTime());
                task.setSavePath(tempFileName);
                // put replaces any earlier task for the same download time, for example a paused
                // or failed one that is being restarted.
                downloadList.put(playbackDownload.getDownloadTime(), task);
                final String finalTempFileName = tempFileName;
                task.download(playbackDownload.getUrl(), new DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    // Length seen at the last speed update. It starts at 0, so the first positive
                    // report counts all bytes received so far.
                    private long lastLength;

                    @Override
                    public void onProgress(long currentLength) {
                        // The growth since the last recorded length is formatted with "/s"
                        // appended. lastLength moves forward only when the growth is positive, so
                        // a non-increasing length leaves the stored speed unchanged. Example:
                        // lengths 1000 then 3000 give 2000 formatted plus "/s".
                        long currentNetSpeo = currentLength - lastLength;
                        if (currentNetSpeo > 0) {
                            String totalLength = FileSizeFormatter.getInstance()
                                    .format(currentNetSpeo) + "/s";
                            lastLength = currentLength;
                            playbackDownload.setNetSpeed(totalLength);
                            DataManager.updatePlaybackDownload(mContext, playbackDownload);
                        }
                    }

                    @Override
                    public void onDownloading(long totalSize, int totalPercent, int percent) {
                        // Updates are applied only while totalPercent is at least percent.
                        if (totalPercent >= percent) {
                            playbackDownload.setItemFileSize(totalSize);
                            playbackDownload.setTotal(totalPercent);
                            AppLogger.log(task.toString());
                            // The record gets state 0 while the task reports running and state 3
                            // otherwise.
                            if (task.isRunning()) {
                                playbackDownload.setState(0);
                            } else {
                                playbackDownload.setState(3);
                            }
                            int progress = playbackDownload.getProgress();
                            // Progress never moves backwards. If the stored value already exceeds
                            // percent it rises by one, otherwise it takes percent. Example: stored
                            // 40 with percent 30 gives 41, and stored 20 with percent 30 gives 30.
                            playbackDownload.setProgress(progress > percent ? progress + 1 : percent);
                            DataManager.updatePlaybackDownload(mContext, playbackDownload);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error whose message is "Task isRunning" leaves the record and task
                        // untouched. Every other error stops the task so its slot counts as free.
                        if (!"Task isRunning".equals(throwable.getMessage())) {
                            task.stop();

                            // Matches on the class name, so any exception whose class name
                            // contains FileNotFoundException gets state 5 and an extra URL-failure
                            // event; all other errors get state 2. Both paths also report
                            // "vas_download_failed".
                            if (throwable.getClass().getName().toString().contains("FileNotFoundException")) {
                                playbackDownload.setState(5);
                                EventReporter.report(mContext, "vas_download_url_failed", "vas_download_failed");
                            } else {
                                playbackDownload.setState(2);
                            }
                            EventReporter.report(mContext, "vas_download_failed", "vas_download_failed");
                            DataManager.updatePlaybackDownload(mContext, playbackDownload);

                            // The failed task stays in downloadList but no longer runs, so another
                            // stored record may start.
                            checkOtherTask();
                        }

                    }

                    @Override
                    public void onSuccess() {
                        AppLogger.log("下载完成了");

                        // The entry is removed before checkLineUp runs, so isRunningBeyond sees
                        // the freed slot.
                        downloadList.remove(playbackDownload.getDownloadTime());
                        playbackDownload.setState(1);
                        DataManager.updatePlaybackDownload(mContext, playbackDownload);
                        // Passes the save path computed when the download started.
                        Utils.saveImgToGallery(finalTempFileName);
                        checkLineUp();
                    }
                });
            }
        }
    }

    /**
     * Returns true when path, after canonical resolution of "..", "." and links, lies strictly
     * under folder. The separator is appended so that base "/a/b" does not accept "/a/bc/x". Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * When under the limit, goes through the stored records in state 0 or 4 for
     * NpcCommon.mThreeNum. The first record with no task is started and ends the loop. A record
     * whose task exists but is not running is restarted, and the loop goes on. The limit is
     * checked once, before the loop.
     */
    private synchronized void checkOtherTask(){
        if(!isRunningBeyond()) {
            //检查是否有1条待下载
            List<PlaybackDownload> list = DataManager.findPlaybackDownloadListByState(mContext, NpcCommon.mThreeNum, 0, 4);
            for (PlaybackDownload playbackDownload : list) {
                DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                if(task == null) {
                    download(playbackDownload);
                    break;
                }else {
                    if(!task.isRunning()){
                        download(playbackDownload);
                    }
                }
            }
        }else {
            AppLogger.log("超过了3个下载任务");
        }
    }


    /**
     * Works like checkOtherTask but only on records in state 4. Each record it starts is first set
     * to state 0 and saved, so it is no longer picked up as queued.
     */
    private synchronized void checkLineUp(){
        if(!isRunningBeyond()) {
            //检查是否有1条排队中
            List<PlaybackDownload> list = DataManager.findPlaybackDownloadListByState(mContext, NpcCommon.mThreeNum, 4);
            for(PlaybackDownload playbackDownload:list){
                DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                if(task == null) {
                    playbackDownload.setState(0);
                    DataManager.updatePlaybackDownload(mContext,playbackDownload);
                    download(playbackDownload);
                    break;
                }else {
                    if(!task.isRunning()){
                        playbackDownload.setState(0);
                        DataManager.updatePlaybackDownload(mContext,playbackDownload);
                        download(playbackDownload);
                    }
                }
            }
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no new request can start a task while the running
        // ones are being stopped.
        unregisterReceiver(downloadPlaybackReceiver);
        for (Map.Entry<String, DownloadTask> entry : downloadList.entrySet()) {
            final DownloadTask task = entry.getValue();
            if (task.isRunning()) {
                task.stop();
            }
        }
        super.onDestroy();
    }

    /**
     * Handles the two actions registered in initReceiver. The record arrives as the serializable
     * "playbackDownload" extra.
     */
    class DownloadPlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.liveeye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK".equals(intent.getAction())){
                PlaybackDownload playbackDownload = (PlaybackDownload)intent.getSerializableExtra("playbackDownload");
                if(playbackDownload !=null) {
                    String downloadType = intent.getStringExtra("downloadType");
                    // At the limit the record is only saved with state 4: inserted for a new task,
                    // updated for a restart, and not saved for any other downloadType. It then
                    // waits for checkLineUp or checkOtherTask.
                    if(isRunningBeyond()) {
                        //排队中
                        playbackDownload.setState(4);
                        if(KEY_DOWNLOAD_TYPE_NEW_TASK.equals(downloadType)){
                            DataManager.insertPlaybackDownload(mContext, playbackDownload);
                        }else if(KEY_DOWNLOAD_TYPE_RESTART_TASK.equals(downloadType)) {
                            DataManager.updatePlaybackDownload(mContext, playbackDownload);
                        }
                    }else {
                        final DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                        // A record without a task is saved first and then started. If a task
                        // already exists, the record is started again only when that task is not
                        // running, and it is not re-saved. A running task is left alone.
                        if(task ==null) {
                            //如果在下载队列中没有，则添加数据记录添加
                            if(KEY_DOWNLOAD_TYPE_NEW_TASK.equals(downloadType)){
                                DataManager.insertPlaybackDownload(mContext, playbackDownload);
                            }else if(KEY_DOWNLOAD_TYPE_RESTART_TASK.equals(downloadType)) {
                                DataManager.updatePlaybackDownload(mContext, playbackDownload);
                            }
                            download(playbackDownload);
                        }else {
                            if(!task.isRunning()){
                                //如果不是正在下载
                                download(playbackDownload);
                            }
                        }
                    }
                }else {
                    // A download broadcast without a record starts any stored waiting downloads
                    // that fit under the limit.
                    checkOtherTask();
                }//end playbackDownload !=null

            }else if("com.liveeye.PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK".equals(intent.getAction())){
                PlaybackDownload playbackDownload = (PlaybackDownload)intent.getSerializableExtra("playbackDownload");
                if(playbackDownload !=null) {
                    // State 3 is saved whether or not a task exists for the record.
                    playbackDownload.setState(3);
                    DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                    if(task !=null && task.isRunning()){
                        task.stop();
                    }
                }
                // Runs even when the broadcast carried no record, so a pause lets a queued
                // download take the freed slot.
                checkLineUp();
            }
        }
    }//end Receiver
}
