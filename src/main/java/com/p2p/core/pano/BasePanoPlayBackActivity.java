/*
 * Adds playback control to the panorama activity. When the view is ready, it runs the base setup,
 * starts playing and forces landscape. The other methods each send one control code, an integer
 * argument and a byte payload to MediaPlayer.iRecFilePlayingControl, and return the result as is,
 * as nonzero-is-true, or not at all. Because BasePanoActivity checks for this class,
 * non-wide-angle playback gets its own default show mode.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;

import com.p2p.core.MediaPlayer;

/**
 * P2p库的回放activity抽象基类
 */

@TargetApi(16)
public abstract class BasePanoPlayBackActivity extends BasePanoActivity {

    private static final String TAG = "BasePanoPlayBackAct";


    @Override
    public void panoReady() {
        // The base setup runs first, so the device call, the show mode and the video frame are in
        // place before playback starts.
        super.panoReady();
        startPlay();
        setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 暂停回放
     */
    public void pausePlayBack() {
        MediaPlayer.iRecFilePlayingControl(2, 0, "test".getBytes());
    }

    /**
     * 开始回放
     */
    public void startPlayBack() {
        MediaPlayer.iRecFilePlayingControl(3, 0, "test".getBytes());
    }

    /**
     * 上一个 文件名
     *
     * @param recfile 文件名
     * @see {@link #jump(int)}
     */
    public boolean previous(String recfile) {
        // The file name bytes are the payload, and any nonzero reply counts as success.
        return MediaPlayer.iRecFilePlayingControl(7, 0, recfile.getBytes()) != 0;
    }

    /**
     * 下一个 文件名
     *
     * @param recfile 文件名
     * @see {@link #jump(int)}
     */
    public boolean next(String recfile) {
        return MediaPlayer.iRecFilePlayingControl(7, 0, recfile.getBytes()) != 0;

    }

    /**
     * 直接跳到指定的位置
     *
     * @param time 指定位置时间
     */
    public void jump(int time) {
        // The target time goes in the integer argument slot.
        MediaPlayer.iRecFilePlayingControl(4, time, "test".getBytes());
    }

    /**
     * 快进一次
     *
     * @param mode
     */
    public int fastPlay(int mode) {
        // The caller's mode goes in the argument slot, and the raw reply is returned.
        return MediaPlayer.iRecFilePlayingControl(8, mode, "fast".getBytes());
    }

    /**
     * 取消快进一次
     *
     * @param mode
     */
    public int fastPlayCancel(int mode) {
        return MediaPlayer.iRecFilePlayingControl(9, mode, "fast".getBytes());
    }

    /**
     * 将回放控制设为空状态
     */
    public int SetNoneState() {
        return MediaPlayer.iRecFilePlayingControl(0, 0, "none".getBytes());
    }


    @Override
    public void initPano() {
        super.initPano();
    }


}
