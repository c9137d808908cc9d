/*
 * Shows the in-progress downloads tab. On every resume it sends the download broadcast with no
 * extras, then polls the presenter every 2 seconds on a single background thread, posting each
 * reload to the UI thread, and it cancels the polling on pause. Tapping an item pauses or starts
 * it depending on its state; starting while off Wi-Fi first asks for confirmation, and consent is
 * remembered in a flag for the life of the fragment instance. A long press offers deletion, and
 * every action goes through the presenter to the model.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.landalia.adapter.DownloadingListAdapter;
import com.landalia.data.PlaybackDownload;
import com.landalia.fragment.playback.cloud.CloudPlayBackContact;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.lsemtmf.genersdk.tools.commen.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 正在下载页面
 */
public class DownLoadingFragment extends BaseMvpFragment implements DownloadContact.IDownloadView {
    /**
     * One-thread scheduler for the refresh timer; it is shut down in onDestroy, after which
     * scheduling on it is rejected.
     */
    private ScheduledExecutorService refreshTimer = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("DownLoadingFragment-DownLoading-Thread");
            return thread;
        }
    });

    /**
     * Refreshes faster than the downloaded tab's 3 seconds; scheduling uses an initial delay of 0.
     */
    private static final int DURATION_REFRESH_TIMEOUT = 2000;//每2秒刷新一次
    private LinearLayout llNoDownloadTask;
    private RecyclerView rvDownloadingList;
    private List<PlaybackDownload> data = new ArrayList<>();
    private DownloadingListAdapter adapter;
    private DownloadContact.IDownloadPresenter mPresenter;
    /**
     * Set once the user confirms downloading without Wi-Fi and never reset, so later taps in this
     * fragment instance skip the dialog even on mobile data.
     */
    private boolean isAllowDownload = false;//非wifi下是否已允许下载
    /**
     * Handle of the current polling job; non-null only between onResume and onPause.
     */
    private ScheduledFuture<?> refreshFuture;

    public DownLoadingFragment() {
        // The presenter is built in the constructor with this fragment as its view, before
        // initView or initData run.
        mPresenter = new DownloadPresenterImpl(this);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return mPresenter;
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
        adapter = new DownloadingListAdapter(data, getActivity());
        rvDownloadingList.setAdapter(adapter);
        adapter.setOnItemClickListener(new DownloadingListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, final PlaybackDownload playbackInfo) {
                // States 0 and 4 take the pause path, states 2, 3 and 5 take the start path, and
                // any other state, including 1, is ignored on tap.
                switch (playbackInfo.getState()) {
                    case 0:
                    case 4:
                        //暂停下载
                        mPresenter.puasePlaybackDownload(getActivity(), playbackInfo);
                        break;

                    case 2:
                    case 3:
                    case 5:
                        //开始下载
                        if (!NetUtils.isWifiConnected(getActivity())) {
                            if (!isAllowDownload) {
                                showNetTipDialog(getString(R.string.playback_vedio_wifi_tip), getString(R.string.playback_continue_dwonload), new CloudPlayBackContact.OnClickOkOrCancelBtnListener() {
                                    @Override
                                    public void onOk() {
                                        isAllowDownload = true;
                                        mPresenter.startPlaybackDownload(getActivity(), playbackInfo);
                                    }

                                    // Cancel leaves the task as it is and records no consent, so
                                    // the next tap asks again.
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            } else {
                                mPresenter.startPlaybackDownload(getActivity(), playbackInfo);
                            }
                        } else {
                            mPresenter.startPlaybackDownload(getActivity(), playbackInfo);
                        }
                        break;

                    default:
                        break;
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
                        // The deleted item leaves the list on the next 2-second refresh.
                        mPresenter.deletePlaybackDownload(getActivity(), playbackDownload);
                    }
                });
                deleteDialog.showDialog();
            }
        });
    }

    @Override
    public void initData() {
        // Initial load; later loads come from the timer started in onResume.
        mPresenter.getDownloadingData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //一进来就发送下载云回放视频任务的广播
        getActivity().sendBroadcast(new Intent("com.liveeye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK"));
        //定时拉取下载中的视频数据
        refreshFuture = refreshTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks do nothing while the fragment is hidden or detached; the timer itself runs
                // until onPause cancels it.
                if (isHidden()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }

                // Views may only be touched on the UI thread, so the reload that ends in showData
                // or showNotFoundDataPage is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.getDownloadingData();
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
        // The given list is copied because the presenter clears that same instance at the start of
        // its next load; sorting relies on PlaybackDownload being Comparable.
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
     * OK is wired to onOk and the dialog's cancel event to onCancel; when the fragment is detached
     * nothing is shown and neither callback fires.
     */
    public void showNetTipDialog(String contentStr, String okBtnStr, final CloudPlayBackContact.OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener) {
        if (getActivity() == null) {
            return;
        }
        NormalDialog normalDialog = new NormalDialog(getActivity());
        normalDialog.setCancelable(false);
        normalDialog.setContentStr(contentStr);
        normalDialog.setTitle(getActivity().getString(R.string.prompt));
        normalDialog.setbtnStr1(okBtnStr);
        normalDialog.setbtnStr2(getActivity().getString(R.string.cancel));
        normalDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                onClickOkOrCancelBtnListener.onOk();
            }
        });

        normalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClickOkOrCancelBtnListener.onCancel();
            }
        });

        normalDialog.showNetTipDialog();
    }


    @Override
    public void onPause() {
        // cancel(false) lets a running tick finish; clearing the field lets the next onResume
        // schedule a fresh job.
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
