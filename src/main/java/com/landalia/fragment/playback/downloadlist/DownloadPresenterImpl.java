/*
 * Sits between a download tab and DownLoadModelImpl. A load for either state is pulled from the
 * model, using the view's activity as context, and pushed back to the view as showData or
 * showNotFoundDataPage. Pause, start, delete and the local-recording lookup pass straight through
 * to the model. The view is held until onDestroy clears it, after which loads do nothing.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Context;

import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenterImpl implements DownloadContact.IDownloadPresenter {
    private DownloadContact.IDownloadModel downloadModel;
    private DownloadContact.IDownloadView downloadView;
    /**
     * Latest loaded list; it is the same instance handed to showData, which is why the views copy
     * it before the next load clears it.
     */
    private List<PlaybackDownload> playbackDownloads = new ArrayList<>();

    public DownloadPresenterImpl(DownloadContact.IDownloadView downloadView) {
        this.downloadView = downloadView;
        this.downloadModel = new DownLoadModelImpl();
    }

    @Override
    public void getDownloadingData() {
        loadDownloadData(DownloadContact.DownloadState.DOWNLOADING);
    }

    private void loadDownloadData(DownloadContact.DownloadState ds) {
        if (downloadView != null) {
            if (playbackDownloads != null) {
                // The previous result is cleared before being replaced; a null from the model,
                // which happens when there is no context, is treated as empty.
                playbackDownloads.clear();
            }
            playbackDownloads = downloadModel.loadDownloadData(downloadView.getActivity(), ds);

            // Example: a null or empty list shows the empty page, while one or more records show
            // the list.
            if (playbackDownloads != null && playbackDownloads.size() > 0) {
                downloadView.showData(playbackDownloads);
            } else {
                downloadView.showNotFoundDataPage();
            }
        }
    }

    @Override
    public void getDownloadedData() {
        loadDownloadData(DownloadContact.DownloadState.DOWNLOADED);
    }

    @Override
    public List<LocalRec> getAllLocalRec(String filterDeviceId) {
        return downloadModel.loadAllLocalRec(filterDeviceId);
    }

    @Override
    public void deletePlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        downloadModel.dropPlaybackDownload(context, playbackDownload);
    }

    @Override
    public void puasePlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        downloadModel.puaseTask(context, playbackDownload);
    }

    @Override
    public void startPlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        downloadModel.startTask(context, playbackDownload);
    }

    @Override
    public void onDestroy() {
        // After this, loadDownloadData skips all work, while the pass-through methods still reach
        // the model.
        downloadView = null;
        System.gc();
    }
}
