/*
 * Defines the model-view-presenter contract for the two download tabs. The view can show a list or
 * an empty page and supply its activity. The presenter loads either tab and forwards pause, start
 * and delete. The model does the data and broadcast work. DownloadState picks which of the two
 * record sets a load returns.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Context;

import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;
import com.landalia.interfac.BasePresenter;

import java.util.List;

/**
 * Holder only: the nested types carry the whole contract and the class has no members of its own.
 */
public class DownloadContact {
    /**
     * 下载中的类型和已下载的类型
     */
    public enum DownloadState {
        /**
         * The model tests only for DOWNLOADING; any other value, which here means DOWNLOADED, gets
         * the finished set.
         */
        DOWNLOADING,//正在下载的类型
        DOWNLOADED//已经下载的类型
    }


    /**
     * model的功能
     */
    public interface IDownloadModel {
        //加载下载数据，已下载和未下载的
        List<PlaybackDownload> loadDownloadData(Context context, DownloadState ds);

        //加载设备的所有本地录像数据，用于查看图片
        List<LocalRec> loadAllLocalRec(String filterDeviceId);

        //删除一个下载任务，同时删除下载完成的视频
        void dropPlaybackDownload(Context context, PlaybackDownload playbackDownload);

        //任务暂停
        void puaseTask(Context context, PlaybackDownload playbackDownload);

        //任务开始
        void startTask(Context context, PlaybackDownload playbackDownload);
    }

    /**
     * 逻辑处理
     */
    public interface IDownloadPresenter extends BasePresenter {

        //获取正在下载的视频数据
        void getDownloadingData();

        //获取已经下载的数据
        void getDownloadedData();

        //获取设备的所有本地录像，用于传给ImageSeeActivity
        List<LocalRec> getAllLocalRec(String filterDeviceId);

        //删除一个传入的下载任务
        void deletePlaybackDownload(Context context, PlaybackDownload playbackDownload);

        //传入一个下载任务进行暂停
        void puasePlaybackDownload(Context context, PlaybackDownload playbackDownload);

        //传入一个下载任务进行下载
        void startPlaybackDownload(Context context, PlaybackDownload playbackDownload);

    }

    /**
     * 页面的功能
     */
    public interface IDownloadView {

        //显示没有找到数据的画面
        void showNotFoundDataPage();

        //显示有数据的画面
        void showData(List<PlaybackDownload> playbackDownloads);

        //拿取当前的activity进行数据加载
        Context getActivity();
    }

}
