/*
 * Shows the finished-downloads tab. On resume it polls the presenter every 3 seconds on a single
 * background thread, each tick hopping to the UI thread to reload the list, and on pause it stops
 * polling. The presenter answers with showData or showNotFoundDataPage, which switch between the
 * list and the empty view. Tapping an item opens the image viewer if its file still exists,
 * otherwise offers to delete the stale record; a long press always offers deletion, and both
 * deletions go through the presenter to the model.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.hdl.log.AppLogger;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.adapter.DownloadedListAdapter;
import com.landalia.data.PlaybackDownload;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.utils.T;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 已下载页面
 */
public class DownLoadedFragment extends BaseMvpFragment implements DownloadContact.IDownloadView {
    /**
     * One-thread scheduler for the refresh timer, alive for the whole fragment; after onDestroy
     * shuts it down, any further scheduling on it is rejected.
     */
    private ScheduledExecutorService refreshTimer = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("DownLoadedFragment-DownLoaded-Thread");
            return thread;
        }
    });

    /**
     * Period in milliseconds between reloads; scheduling uses an initial delay of 0, so the first
     * reload runs as soon as onResume starts the timer.
     */
    private static final int DURATION_REFRESH_TIMEOUT = 3000;//每3秒刷新一次
    /**
     * Handle of the current polling job; non-null only between onResume and onPause.
     */
    private ScheduledFuture<?> refreshFuture;
    private LinearLayout llNoDownloadTask;
    private RecyclerView rvDownloadingList;
    /**
     * Backing list shared with the adapter; showData refills it in place, so the adapter keeps
     * pointing to the same instance.
     */
    private List<PlaybackDownload> data = new ArrayList<>();
    private DownloadedListAdapter adapter;
    private DownloadContact.IDownloadPresenter presenter;

    public DownLoadedFragment() {
        // The presenter is built in the constructor with this fragment as its view, so it exists
        // before initView or initData run.
        presenter = new DownloadPresenterImpl(this);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_downloading_list;
    }

    @Override
    public void initView(View view) {
        llNoDownloadTask = (LinearLayout) view.findViewById(R.id.ll_no_download_task);
        rvDownloadingList = (RecyclerView) view.findViewById(R.id.rv_downloading_list);

        //数据显示控件
        rvDownloadingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadedListAdapter(data, getActivity());
        rvDownloadingList.setAdapter(adapter);

        adapter.setOnItemClickListener(new DownloadedListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, final PlaybackDownload playbackDownload, String imgPath) {
                //查看图片
                File file = new File(imgPath);
                AppLogger.log("" + imgPath);
                // Existence is checked at tap time, so a file removed outside the app leads to the
                // not-found dialog instead of the viewer.
                if (file.exists()) {
                    toImageSeeActivity(playbackDownload, imgPath);
                } else {
                    NormalDialog imageSeeFileNotFoundDialog = new NormalDialog(getActivity(),
                            getString(R.string.delete),
                            getString(R.string.playback_imagesee_file_not_found),
                            getString(R.string.delete),
                            getString(R.string.cancel));
                    imageSeeFileNotFoundDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                        @Override
                        public void onClick() {
                            // Confirming removes the record and any file at its path; the list
                            // itself is not refreshed here but on the next timer tick.
                            presenter.deletePlaybackDownload(getActivity(), playbackDownload);
                        }
                    });
                    imageSeeFileNotFoundDialog.showDialog();
                }

            }

            @Override
            public void onLongClick(View v, final PlaybackDownload playbackDownload) {
                //长按删除
                NormalDialog deleteDialog = new NormalDialog(getActivity(),
                        getString(R.string.delete),
                        getString(R.string.sure_to_delete),
                        getString(R.string.delete),
                        getString(R.string.cancel));

                deleteDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                    @Override
                    public void onClick() {
                        // As with the missing-file case, the deleted item leaves the list at the
                        // next 3-second refresh.
                        presenter.deletePlaybackDownload(getActivity(), playbackDownload);
                    }
                });
                deleteDialog.showDialog();
            }
        });
    }

    @Override
    public void initData() {
        // Initial load; later loads come from the timer started in onResume.
        presenter.getDownloadedData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //定时拉取已下载的视频数据
        refreshFuture = refreshTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks do nothing while the fragment is hidden or detached, but the timer keeps
                // running until onPause cancels it.
                if (isHidden()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }

                // The scheduler thread must not touch views, so the reload, which ends in showData
                // or showNotFoundDataPage, is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getDownloadedData();
                    }
                });

            }
        }, 0, DURATION_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);

    }

    @Override
    public void showNotFoundDataPage() {
        rvDownloadingList.setVisibility(View.GONE);
        llNoDownloadTask.setVisibility(View.VISIBLE);
    }

    @Override
    public void showData(List<PlaybackDownload> playbackDownloads) {
        // The given list is copied, not kept, because the presenter clears that same list at the
        // start of its next load; sorting relies on PlaybackDownload being Comparable.
        showDataPage();
        data.clear();
        data.addAll(playbackDownloads);
        Collections.sort(data);
        adapter.notifyDataSetChanged();
    }

    private void showDataPage() {
        rvDownloadingList.setVisibility(View.VISIBLE);
        llNoDownloadTask.setVisibility(View.GONE);
    }

    /**
     * 跳转到图片查看页面
     *
     * @param playbackDownload 已下载的任务
     * @param imgPath          文件路径
     */
    private void toImageSeeActivity(PlaybackDownload playbackDownload, String imgPath) {
        // The viewer receives a filter limited to the item's device, with all local recordings of
        // that device as its results, plus a video-type LocalRec pointing at the tapped file.
        Intent intent = new Intent();
        FilterOption filterOption = new FilterOption();
        filterOption.setFilterDeviceId(playbackDownload.getDeviceId());
        filterOption.setFilterResults(presenter.getAllLocalRec(playbackDownload.getDeviceId()));
        intent.setClass(getActivity(), ImageSeeActivity.class);

        LocalRec localRec = new LocalRec();
        localRec.type = LocalRec.Type.TypeVideo;
        localRec.setFile(new File(imgPath));

        intent.putExtra("localrec", localRec);
        intent.putExtra("filterOption", filterOption);

        getActivity().startActivity(intent);
    }

    /**
     * Shows a short toast only while the fragment is attached to an activity.
     */
    private void showMsg(String s) {
        if (getActivity() != null) {
            T.showShort(getActivity(), s);
        }
    }

    @Override
    public void onPause() {
        // cancel(false) lets a tick that is already running finish; clearing the field lets the
        // next onResume schedule a fresh job.
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // shutdownNow stops the thread for good and drops any pending tick.
        refreshTimer.shutdownNow();
        super.onDestroy();
    }
}
