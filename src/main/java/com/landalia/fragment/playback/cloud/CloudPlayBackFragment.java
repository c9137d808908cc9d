/*
 * Plays one device's cloud-recorded video a day at a time, with a draggable ruler timeline, a
 * time-slot picker, a calendar of playable days, screenshots and range downloads. The flow starts
 * in onActivityCreated, which asks the presenter for the playable list. View callbacks such as
 * initDatePickerData and showTimeRuler receive the playable days and one day's segments.
 * showTimeRuler fills curPlayBackListResult, picks curPlayBackItem and hands its URL to
 * startPalyVedio. From then on, ruler events, player callbacks and button clicks all move playback
 * between segments through the shared fields curPlayBackItem, curRequestTime, timeOption and
 * currentTimeMillis. When the device has no cloud service, a separate page offers to open the
 * purchase page instead.
 */
package com.landalia.fragment.playback.cloud;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hdl.calendardialog.CalendarDialog;
import com.hdl.calendardialog.CalendarView;
import com.hdl.log.AppLogger;
import com.hdl.ruler.RulerView;
import com.hdl.ruler.base.OnBarMoveListener;
import com.hdl.ruler.base.OnSelectedTimeListener;
import com.hdl.ruler.base.TimeSlot;
import com.hdl.ruler.utils.DensityUtils;
import com.hdl.ruler.utils.TimeUtils;
import com.hdl.vol.OnVedioPalyerListener;
import com.hdl.vol.VedioPlayer;
import com.landalia.activity.FeedBackActivity;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.data.Contact;
import com.landalia.entity.CloudPlaybackTimeOption;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.entity.TimeSoltBean;
import com.landalia.global.MyApp;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.utils.DateUtils;
import com.landalia.utils.IntegralPointUtils;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.ScreenShutSoundUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.LineVedioScreenshotView;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.TimePickerWindow;
import com.landalia.widget.VideoProTextView;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.liveeye.R;
import com.lsemtmf.genersdk.tools.commen.NetUtils;
import com.p2p.core.P2PCore;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host must pass a non-null Contact through setContact before the view is built, because
 * initView closes the activity when contact is still null. Screenshot paths, the contact id sent
 * to the presenter and the purchase page all read that contact.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CloudPlayBackFragment extends BaseMvpFragment implements View.OnClickListener, CloudPlayBackContact.ICloudBackView {
    private LinearLayout rlCloudPlaybackPage;
    private LinearLayout llNotCloudStoragePage;
    private Button btnStartCloudStorage;
    private RelativeLayout rlTimeFilterBar, llFunctionDownloadBar;
    private TextView tvTimePicker;
    private VideoProTextView tvCurTime;
    private FrameLayout flTimeLineParent;
    private FrameLayout llTimeLineLandscape;
    private VedioPlayer videoPlay;
    private RulerView timebarView;
    private ImageView ivScreenShotBtn, ivRedPoint;

    private ImageView ivToDownload, ivDownloadCancel, ivDownloadOK;
    private LinearLayout rlFunctionBar;
    private RelativeLayout rlDwonloadBar, rlLandscapeHalfScreenTitle;
    private LinearLayout llLandscapeFunctionBar, llLandscapeDownloadBar;

    private ImageView ivHalfScreen, ivLandscapeExitHalfScreen;
    private ImageView ivLandscapeExitActivity;
    private TextView tvFilterDate;
    private ImageView ivScreenShot;
    private ImageView ivDefaultPlay;
    private RelativeLayout rlDefaultBg;
    private List<VasPlaybackableResult> playbackableList = new ArrayList<>();//可播放日期
    /**
     * Updated in onConfigurationChanged and passed to the screenshot overlay, so a thumbnail taken
     * after rotation is laid out for the new orientation.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;// 当前屏幕方向
    private TimePickerWindow timePickerPopupWindow;
    private CloudPlayBackContact.ICloudBackPresenter presenter;
    private ImageView ivLandscapeDownload, ivLandscapeDownloadCancel, ivLandscapeDownloadOK, ivLandscapeScreenShot;
    private RelativeLayout rlVedioPlayerArea;
    private ScrollView svLandscapeTimeLineParent;
    private LineVedioScreenshotView screenshotView;
    private NormalDialog loadDialog;
    private String currentScreenShotFile;

    /**
     * Gives one automatic retry: the first playback error reloads the same URL and clears this
     * flag. Later errors only show a message and stop the ruler.
     */
    private boolean isReload = true;
    /**
     * Set once the player has reported onPrepare. From then on startPalyVedio switches streams
     * with reload instead of creating a new play session with its listener. onError sets it back
     * to false.
     */
    private boolean isPrepare = false;
    private boolean isLandscape = false;
    /**
     * Flipped on each tap on the video in landscape, so alternate taps show and hide the title,
     * timeline and function bar.
     */
    private boolean isShowTimeLine = true;
    /**
     * Ensures the mobile-data warning in checkMobileFlow is shown at most once for the life of
     * this fragment, however many times playback starts or reloads.
     */
    private boolean isTipWifi = false;
    /**
     * Remembers that the user pressed the start button while the firmware version was still
     * unknown. The broadcast receiver reads it to open the purchase page once the version arrives,
     * and then clears it.
     */
    private boolean isClickToStartBtn = false;
    private ObjectAnimator rotationAnimator;

    private Contact contact;
    private Calendar datePickerCalendar;

    /**
     * Segments of the day shown on the ruler, replaced as a whole by showTimeRuler. Download
     * checks, drag seeks and next-segment search all scan this list in its stored order.
     */
    private List<VasPlayBackListResult> curPlayBackListResult = new ArrayList<>();
    /**
     * Cache of segment lists keyed by the same date string as curRequestTime, filled through
     * savePlayBackReslt. filteDate reads it so that a day already fetched is shown without a new
     * request.
     */
    private Map<String, List<VasPlayBackListResult>> palybackListForDate = new HashMap<>();
    /**
     * Last ruler time known to the fragment, in epoch milliseconds. onConfigurationChanged
     * restores the ruler to it after the ruler is moved between the portrait and landscape
     * containers.
     */
    private long currentTimeMillis;
    /**
     * Bounds of the range the user selects on the ruler for download, in epoch milliseconds.
     * onDragging sets them, and startDownload checks and sends them.
     */
    private long startTime, endTime;
    /**
     * Date of the day being shown, as a string. It starts as today in getLayoutResId. Comparing it
     * with DateUtils.getTodayDate() decides whether the today-only rules apply, such as jumping to
     * the newest minute.
     */
    private String curRequestTime;
    /**
     * Carries the navigation mode that showTimeRuler switches on through getOption(). Callers set
     * it just before a new day is requested: previous day, next day, picked date or today.
     */
    private CloudPlaybackTimeOption timeOption = new CloudPlaybackTimeOption();
    /**
     * Ten-second margin in milliseconds. The ruler is often placed this far before a segment's
     * end, and delayTime * 6 gives the one-minute lead used for today.
     */
    private static final int delayTime = 10 * 1000;
    /**
     * True after the current segment ends and no later segment was found. A tap on the play icon
     * then restarts the current segment.
     */
    private boolean isPlayFinished = false;

    private OnCloudPlaybackListener onCloudPlaybackListener;
    private MobileFlowTipView flowTipView;
    /**
     * Segment whose URL is loaded in the player. Ruler time and player position convert into each
     * other through its start time: ruler time equals start time plus position.
     */
    private VasPlayBackListResult curPlayBackItem;
    private ImageView iv_cloud_playback_explain;

    /**
     * Creates the presenter here rather than in onCreate, so bindPresenter can return it as soon
     * as the base class asks.
     */
    public CloudPlayBackFragment() {
        presenter = new CloudBackPresenterImpl(this);
        datePickerCalendar = Calendar.getInstance();
    }

    /**
     * Sets curRequestTime to today before the base class inflates the layout and calls initView,
     * which writes that value into the date label.
     */
    @Override
    public int getLayoutResId() {
        curRequestTime = DateUtils.getTodayDate();
        return R.layout.fragment_cloud_back;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts the data flow once the activity exists by asking the presenter for the playable
        // list. The day shown first is chosen from that result.
        super.onActivityCreated(savedInstanceState);
        AppLogger.debug("开始请求了");
        presenter.getPlaybackableList();
    }

    @Override
    public void initView(View view) {
        // Checks the precondition set by setContact: without a device there is nothing to play, so
        // the host activity is closed.
        if (contact == null) {
            getActivity().finish();
        }
        llNotCloudStoragePage = (LinearLayout) view.findViewById(R.id.ll_not_start_cloud_storage);
        btnStartCloudStorage = (Button) view.findViewById(R.id.btn_to_start_cloud_storage);
        btnStartCloudStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the button is visible. The URL then goes through toCloudService,
                // which may first have to wait for the device's firmware version.
                if (btnStartCloudStorage.getVisibility() == View.VISIBLE) {
                    AppLogger.debug("点击了");
                    isClickToStartBtn=true;
                    toCloudService("https://service.example:10443/vas/index.html");
                }
            }
        });
        rlCloudPlaybackPage = (LinearLayout) view.findViewById(R.id.ll_cloud_playback_page);
        rlTimeFilterBar = (RelativeLayout) view.findViewById(R.id.rl_playback_timefilterbar);
        llFunctionDownloadBar = (RelativeLayout) view.findViewById(R.id.ll_playback_function_download_bar);
        flTimeLineParent = (FrameLayout) view.findViewById(R.id.fl_videoplayer_parent);
        tvTimePicker = (TextView) view.findViewById(R.id.tv_time_picker);
        tvTimePicker.setOnClickListener(this);
        ivScreenShotBtn = (ImageView) view.findViewById(R.id.iv_palyback_screenshot_btn);
        ivScreenShotBtn.setOnClickListener(this);
        tvCurTime = (VideoProTextView) view.findViewById(R.id.tv_curtime);
        tvCurTime.setShowArrow(true);

        videoPlay = (VedioPlayer) view.findViewById(R.id.vv_play);
        videoPlay.setBackgroundColor(Color.BLACK);
        // Looping is off, so the end of a segment reaches onPlayFinished, which chains on to the
        // next segment.
        videoPlay.setLooping(false);
        videoPlay.getTextureView().setBufferTimeMax(13);
        videoPlay.getTextureView().setTimeout(30, 60);
        if (contact == null) {
            getActivity().finish();
        } else if (contact.getSubType() == 33 || contact.getSubType() == 34 || contact.getSubType() == 36 || contact.getSubType() == 35) {
            videoPlay.getTextureView().setVideoScalingMode(1);
        }
        videoPlay.setOnVideoClickListener(new VedioPlayer.OnVideoClickListener() {
            @Override
            public void onClickVedioArea(boolean isPlay) {
                // Taps only toggle the overlays in landscape. In portrait, the timeline and bars
                // stay in the layout and a tap changes nothing here.
                if (isLandscape) {
                    if (isShowTimeLine) {
                        rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
                        llTimeLineLandscape.setVisibility(View.VISIBLE);
                        llLandscapeFunctionBar.setVisibility(View.VISIBLE);
                    } else {
                        llTimeLineLandscape.setVisibility(View.GONE);
                        rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                        llLandscapeFunctionBar.setVisibility(View.GONE);
                    }
                    isShowTimeLine = !isShowTimeLine;
                }
            }

            @Override
            public void onClickPlayIcon(boolean isPlay) {
                AppLogger.debug("videoPlay.getCurrentPosition()=" + videoPlay.getCurrentPosition());
                // On resume, the ruler is realigned to segment start plus player position. After a
                // segment has finished, the same segment is restarted and the ruler is placed ten
                // seconds before its end.
                if (isPlay) {
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime() + videoPlay.getCurrentPosition());
                }
                if (isPlayFinished) {
                    startPalyVedio(curPlayBackItem.getUrl());
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - delayTime);
                }
            }
        });
        timebarView = (RulerView) view.findViewById(R.id.my_timebar_view);// 时间条控件
        // Listeners must be attached once the ruler is found and before any data arrives, because
        // showTimeRuler and the player callbacks drive the ruler through them.
        initTimebarView();
        ivToDownload = (ImageView) view.findViewById(R.id.iv_playback_to_dwonload);
        ivToDownload.setOnClickListener(this);
        ivDownloadCancel = (ImageView) view.findViewById(R.id.iv_palyback_dwonload_cancel);
        ivDownloadCancel.setOnClickListener(this);
        ivDownloadOK = (ImageView) view.findViewById(R.id.iv_palyback_dwonload_ok);
        ivDownloadOK.setOnClickListener(this);
        rlFunctionBar = (LinearLayout) view.findViewById(R.id.rl_functin_bar);
        rlDwonloadBar = (RelativeLayout) view.findViewById(R.id.rl_download_bar);
        tvFilterDate = (TextView) view.findViewById(R.id.tv_filter_date);
        tvFilterDate.setOnClickListener(this);
        // The date label starts with today's date, taken from curRequestTime as set in
        // getLayoutResId, until a day's segments replace it.
        tvFilterDate.setText(curRequestTime);
        ivScreenShot = (ImageView) view.findViewById(R.id.iv_playback_screenshot);
        ivScreenShot.setOnClickListener(this);
        ivDefaultPlay = (ImageView) view.findViewById(R.id.iv_play);
        ivDefaultPlay.setOnClickListener(this);
        rlDefaultBg = (RelativeLayout) view.findViewById(R.id.rl_default_bg);
        // 时间选择器
        timePickerPopupWindow = new TimePickerWindow(getActivity());
        ivHalfScreen = (ImageView) view.findViewById(R.id.iv_half_screen);
        ivHalfScreen.setOnClickListener(this);
        ivRedPoint = (ImageView) view.findViewById(R.id.iv_red_point);
        ivRedPoint.setOnClickListener(this);
        ivLandscapeExitHalfScreen = (ImageView) view.findViewById(R.id.iv_portrait_screen);
        ivLandscapeExitHalfScreen.setOnClickListener(this);
        rlVedioPlayerArea = (RelativeLayout) view.findViewById(R.id.rl_vedioplayer_area);
        ivLandscapeExitActivity = (ImageView) view.findViewById(R.id.iv_exit_activity);
        ivLandscapeExitActivity.setOnClickListener(this);
        ivLandscapeScreenShot = (ImageView) view.findViewById(R.id.iv_playback_screenshot_btn_landscape);
        ivLandscapeScreenShot.setOnClickListener(this);
        llLandscapeFunctionBar = (LinearLayout) view.findViewById(R.id.ll_playback_landscape_functionbar);
        llLandscapeDownloadBar = (LinearLayout) view.findViewById(R.id.ll_playback_landscape_dwonloadbar);
        rlLandscapeHalfScreenTitle = (RelativeLayout) view.findViewById(R.id.rl_half_screen_title);
        svLandscapeTimeLineParent = (ScrollView) view.findViewById(R.id.sv_videoplayer_half_screeen);
        ivLandscapeDownload = (ImageView) view.findViewById(R.id.iv_playback_download_landscape);
        ivLandscapeDownload.setOnClickListener(this);
        ivLandscapeDownloadOK = (ImageView) view.findViewById(R.id.iv_playback_landscape_ok);
        ivLandscapeDownloadOK.setOnClickListener(this);
        ivLandscapeDownloadCancel = (ImageView) view.findViewById(R.id.iv_playback_landscape_cancel);
        ivLandscapeDownloadCancel.setOnClickListener(this);
        llTimeLineLandscape = (FrameLayout) view.findViewById(R.id.ll_landscape_timeline);
        flowTipView = (MobileFlowTipView) view.findViewById(R.id.mftv_monitor_mobile_flow_tip);
        iv_cloud_playback_explain = (ImageView) view.findViewById(R.id.iv_cloud_playback_explain);
        iv_cloud_playback_explain.setOnClickListener(this);
    }

    @Override
    public void initData() {
        datePickerCalendar.setTime(new Date(System.currentTimeMillis()));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.liveeye.RET_GET_DEVICE_INFO");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    /**
     * 初始化时间条
     */
    private void initTimebarView() {
        // Wires the ruler's selection and bar-movement events to the player, the current-time
        // label and day navigation. The ruler is stopped first so it does not scroll before a
        // segment plays.
        AppLogger.debug("hdl");
        timebarView.stopMove();
        // 选择时间回调监听
        timebarView.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTime, long endTime) {
                AppLogger.debug("hdl");
                CloudPlayBackFragment.this.startTime = startTime;
                CloudPlayBackFragment.this.endTime = endTime;
                tvCurTime.setShowArrow(false);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCurTime.setCurText(false, TimeUtils.formatTime(CloudPlayBackFragment.this.startTime) + " - " + TimeUtils.formatTime(CloudPlayBackFragment.this.endTime));
                    }
                });

            }

            @Override
            public void onMaxTime() {
                AppLogger.debug("hdl");
                showMsg(getStringByResId(R.string.playback_download_tip_max));
            }

            @Override
            public void onMinTime() {

            }
        });
        timebarView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onDragBar(boolean isSelected, long currentTime) {
                AppLogger.debug("hdl");
                if (videoPlay != null) {
                    if (videoPlay.getTextureView().isPlaying()) {
                        videoPlay.pausePlay();
                    }
                }
                tvCurTime.setShowArrow(true);
                tvCurTime.setCurText(isSelected, TimeUtils.formatTime(currentTime));
            }

            @Override
            public void onBarMoving(long break_time) {
                // Tracks the scrolling bar in currentTimeMillis. The time-slot label is recomputed
                // only when IntegralPointUtils reports an integral point, not on every move.
                currentTimeMillis = break_time;
                if (IntegralPointUtils.getInstance().isIntegralPoint(break_time)) {
                    updateTimePicker(break_time);
                }
            }

            @Override
            public void onBarMoveFinish(long break_time) {
                AppLogger.debug("MoveFinish " + System.currentTimeMillis());
                if (curPlayBackItem != null) {
                    // A finish time of -1 means no position was found, so only the not-found
                    // message is shown. Otherwise the player seeks to the new time and the slot
                    // label is then set from segment start plus player position.
                    if (break_time == -1) {
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    } else {
                        timebarView.stopMove();
                        dragSeekToPosition(break_time, curPlayBackListResult);
                        if (videoPlay != null) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTimePicker(curPlayBackItem.getStarttime()+videoPlay.getCurrentPosition());
                                }
                            });
                        }
                    }
                } else {
                    if (videoPlay != null) {
                        if (videoPlay.getTextureView().isPlaying()) {
                            videoPlay.pausePlay();
                        }
                    }
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }

            }

            @Override
            public void onMoveExceedStartTime() {
                AppLogger.debug("hdl");
                AppLogger.debug("上一天的了");
                // Scrolling past the day's start alternates on goLastDayFlag. The first time,
                // playback jumps to the first segment of the list. The next time, the previous day
                // is requested, counted from the current segment's end or from now when nothing
                // plays.
                if (goLastDayFlag) {
                    if (curPlayBackItem != null) {
                        curRequestTime = IntegralPointUtils.getInstance().getLastDay(curPlayBackItem.getEndtime());
                    } else {
                        curRequestTime = IntegralPointUtils.getInstance().getLastDay(System.currentTimeMillis());
                    }
                    timeOption.setOption(1, 1);
                    presenter.getCloudBackByTime();
                } else {
                    if (curPlayBackListResult.size() > 0) {
                        timebarView.setCurrentTimeMillis(curPlayBackListResult.get(0).getStarttime());
                        curPlayBackItem = curPlayBackListResult.get(0);
                        startPalyVedio(curPlayBackItem.getUrl());
                    }
                }
                goLastDayFlag = !goLastDayFlag;

            }

            @Override
            public void onMoveExceedEndTime() {
                AppLogger.info("下一天的了");
                // Mirrors the start-edge handling: alternate overruns either restart the list's
                // first segment or request the day after the current segment's end, or after now
                // when nothing plays.
                if (goNextDayFlag) {
                    if (curPlayBackItem != null) {
                        curRequestTime = IntegralPointUtils.getInstance().getNextDay(curPlayBackItem.getEndtime());
                    } else {
                        curRequestTime = IntegralPointUtils.getInstance().getNextDay(System.currentTimeMillis());
                    }
                    timeOption.setOption(2, 4);
                    presenter.getCloudBackByTime();
                } else {
                    if (curPlayBackListResult.size() > 0) {
                        timebarView.setCurrentTimeMillis(curPlayBackListResult.get(0).getStarttime());
                        curPlayBackItem = curPlayBackListResult.get(0);
                        startPalyVedio(curPlayBackItem.getUrl());
                    }
                }
                goNextDayFlag = !goNextDayFlag;
            }

            @Override
            public void onMaxScale() {
                showMsg(getString(R.string.vas_timeline_scale_max));
            }

            @Override
            public void onMinScale() {
                showMsg(getString(R.string.vas_timeline_scale_min));
            }
        });
    }

    /**
     * Alternation flags for the two ruler-edge callbacks. Both start false, so the first overrun
     * of either edge stays on the current day and the second one loads the neighbouring day.
     */
    private boolean goLastDayFlag = false, goNextDayFlag = false;

    /**
     * Counts how many segments touch the range: a segment counts when it contains the start or the
     * end, or lies wholly inside the range. Download is allowed only when the count is exactly 1.
     * Example: segments 10:00–10:30 and 10:40–11:00 with range 10:10–10:20 give 1 (true). The
     * range 10:20–10:50 gives 2 (false), and a range inside a gap gives 0 (false).
     */
    private boolean isCanDownload(long startTime, long endTime, List<VasPlayBackListResult> curPlayBackListResult) {
        boolean result;

        int count = 0;
        for (VasPlayBackListResult playBack : curPlayBackListResult) {
            if ((playBack.getStarttime() <= startTime && startTime <= playBack.getEndtime()) || (playBack.getStarttime() <= endTime && endTime <= playBack.getEndtime())) {
                count++;
            } else if (startTime < playBack.getStarttime() && endTime > playBack.getEndtime()) {
                count++;
            }
        }
        AppLogger.debug("count=" + count);
        result = (count == 1) ? true : false;
        return result;
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Runs only when the selected range lies within one segment. The ruler leaves selection
        // mode, the range stays on the label, and the normal bars come back in portrait and, when
        // rotated, in landscape too.
        if (isCanDownload(startTime, endTime, curPlayBackListResult)) {
            timebarView.setSelectTimeArea(false);
            tvCurTime.setShowArrow(false);
            String time = TimeUtils.formatTime(startTime) + " - " + TimeUtils.formatTime(endTime);
            tvCurTime.setCurText(false, time);
            // The presenter gets whole seconds: for example, startTime 1500000123456 ms is sent as
            // "1500000123", with the milliseconds dropped by integer division.
            presenter.getDownloadUrl(String.valueOf(startTime / 1000), String.valueOf(endTime / 1000));
            showFunctionBar();
            if (isLandscape) {
                showFunctionBarLandscape();
            }
        } else if (getFrgContext() != null) {
            showMsg(getFrgContext().getString(R.string.vas_download_tips));
        }
    }

    /**
     * @param url 回放地址
     */
    private void startPalyVedio(final String url) {
        // The time-slot label is set from the segment's start before playback begins. A player
        // that has already prepared gets only a reload, so the listener below is attached only on
        // the first play after creation or after an error.
        AppLogger.debug("hdl");
        updateTimePicker(curPlayBackItem.getStarttime());
        if (isPrepare) {
            videoPlay.reload(url);
        } else {
            videoPlay.play(url, new OnVedioPalyerListener() {
                @Override
                public void onStart() {
                    AppLogger.debug("hdl");
                    AppLogger.debug("---开始了---");
                    showLoadding();
                }

                @Override
                public void onPrepare(long duration) {
                    AppLogger.debug("hdl");
                    AppLogger.debug("---准备好了---");
                    if (rotationAnimator != null) {
                        if (rotationAnimator.isRunning()) {
                            rotationAnimator.cancel();
                        }
                    }
                    rlDefaultBg.setVisibility(View.GONE);
                    hideLoadding();
                    isPrepare = true;
                    updateTimePicker(curPlayBackItem.getEndtime());
                    // Half a second after prepare, and only when today is shown, the player seeks
                    // one minute before the end of the recording and the ruler moves to the
                    // matching time. Example: duration 300000 ms gives a seek to 300000 - 60000 =
                    // 240000 ms.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //如果是今天
                            if (DateUtils.getTodayDate().equals(curRequestTime)) {
                                if (videoPlay != null) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoPlay != null) {
                                                videoPlay.seekTo(videoPlay.getTextureView().getDuration() - delayTime * 6);
                                                timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - delayTime * 6);
                                                AppLogger.debug("duraction " + videoPlay.getTextureView().getDuration());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }, 500);
                }

                @Override
                public void onStartPaly() {
                    isPlayFinished = false;
                    AppLogger.debug("hdl");
                    AppLogger.debug("---开始播放了---" + videoPlay.getCurrentPosition());
                    checkMobileFlow();
                    timebarView.startMove();
                }

                @Override
                public void onError(int what, Throwable e) {
                    AppLogger.debug("---播放失败了---");
                    // Clearing isPrepare makes the next startPalyVedio call create a fresh play
                    // session instead of reloading. The early return covers a fragment that has
                    // left its activity or was destroyed.
                    isPrepare = false;
                    hideLoadding();
                    if (getFrgContext() == null || videoPlay == null || timebarView == null) {
                        return;
                    }
                    showMsg(getStringByResId(R.string.other_was_checking));
                    AppLogger.debug("出错 " + what + "\n" + e);
                    // Only the first error triggers an automatic reload of the same URL. isReload
                    // is never set back to true here, so later errors only stop the ruler.
                    if (isReload) {
                        isReload = false;
                        videoPlay.reload(url);
                    }
                    timebarView.stopMove();
                }

                @Override
                public void onPuase(long pause_time) {
                    AppLogger.debug("---播放暂停了---");
                    timebarView.stopMove();
                }

                @Override
                public void onStop() {
                    AppLogger.debug("---停止播放了---");
                    timebarView.stopMove();
                }

                @Override
                public void onPlayFinished() {
                    // When a segment ends, the first segment in list order that starts after the
                    // ruler's time is loaded and the ruler jumps to its start. If none does,
                    // playback stays paused with isPlayFinished set, for onClickPlayIcon to
                    // handle.
                    videoPlay.pausePlay();
                    isPlayFinished = true;
                    AppLogger.debug("---播放完成---");
                    timebarView.stopMove();
                    long curTime = timebarView.getCurrentTimeMillis();
                    // 查找下一段
                    for (VasPlayBackListResult vas : curPlayBackListResult) {
                        if (vas.getStarttime() <= curTime) {
                            continue;
                        } else {// 播放下一段
                            AppLogger.debug("找到下一段了");
                            curPlayBackItem = vas;
                            timebarView.setCurrentTimeMillis(vas.getStarttime());
                            startPalyVedio(vas.getUrl());
                            timebarView.startMove();//执行滚动
                            isPlayFinished = false;
                            break;
                        }
                    }
                }

                @Override
                public void onReload() {
                    super.onReload();
                    AppLogger.debug("hdl");
                    updateTimePicker(timebarView.getCurrentTimeMillis());
                    AppLogger.debug("---重新播放下一段了---");
                    checkMobileFlow();
                }

                @Override
                public void onReloadSuccess() {
                    super.onReloadSuccess();
                    AppLogger.debug("reload成功了\t" + curPlayBackItem);
                    // On reload the resume point is the ruler time minus the segment start, less a
                    // ten second margin; e.g. ruler at start + 45000 ms gives 45000 - 10000 =
                    // 35000 ms. A ruler time less than ten seconds into the segment gives a
                    // negative offset, which is sent as 0 below.
                    long seekTo = timebarView.getCurrentTimeMillis() - curPlayBackItem.getStarttime() - delayTime;
                    AppLogger.debug("seekTo = " + seekTo);
                    AppLogger.debug("duration = " + videoPlay.getTextureView().getDuration());
                    // A resume point at or past the stream's length is pulled back to ten seconds
                    // before the end. Example: duration 120000 ms with a computed 130000 gives
                    // 110000.
                    if (seekTo >= videoPlay.getTextureView().getDuration()) {
                        seekTo = videoPlay.getTextureView().getDuration() - delayTime;
                        AppLogger.debug("超过总时长了seekTo = " + seekTo);
                    } else {
                        AppLogger.debug("没有超过总时长");
                    }
                    AppLogger.debug("最终跳转到了 seekto = " + seekTo);
                    if (seekTo > 0) {
                        videoPlay.seekTo(seekTo);
                    } else {
                        videoPlay.seekTo(0);
                    }
                    updateTimePicker(timebarView.getCurrentTimeMillis());
                }
            });
        }
    }

    private void checkMobileFlow() {
        // Shows the mobile-data notice the first time playback starts or reloads over a mobile
        // connection. isTipWifi keeps it from showing again.
        if (WifiUtils.isMobileConnected(getFrgContext()) && !isTipWifi) {
            flowTipView.show();
            isTipWifi = true;
        }
    }

    /**
     * Converts a ruler time into a player position within one segment. Example: segment start
     * 1000000 and ruler 1045000 give 45000 ms.
     */
    public long getSeekTo(long startTime, long seekTime) {
        return seekTime - startTime;
    }

    /**
     * A null argument is ignored, so an earlier device stays in place. At least one non-null call
     * must come before initView.
     */
    public void setContact(Contact contact) {
        if (contact != null) {
            this.contact = contact;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Entering landscape leaves any download selection and restores the portrait bars
            // first. The actual relayout happens in onConfigurationChanged once the orientation
            // request takes effect.
            case R.id.iv_half_screen:       // 半屏
                timebarView.stopMove();
                timebarView.setSelectTimeArea(false);
                showFunctionBar();
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_playback_screenshot:// 截图
                toImageSeeActivity();
                break;
            case R.id.iv_play:// 播放暂停
                showMsg(getStringByResId(R.string.playback_vedio_not_found));
                break;
            // The fullscreen flag set here is cleared again by exitFullScreen inside
            // onConfigurationChanged, once the portrait configuration arrives.
            case R.id.iv_portrait_screen: // 竖屏
                timebarView.stopMove();
                timebarView.setSelectTimeArea(false);
                hideFunctionBarLandscape();
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_exit_activity: // 退出activity
                exitActivity();
                break;
            case R.id.iv_playback_screenshot_btn_landscape:
            case R.id.iv_palyback_screenshot_btn:// 截图
                startScreenShot();
                break;
            // Entering download selection needs at least one segment on the ruler. Playback pauses
            // and the landscape function bar is swapped for the confirm/cancel bar.
            case R.id.iv_playback_download_landscape: // 横屏下下载
                if (curPlayBackListResult.size() > 0) {
                    videoPlay.pausePlay();
                    hideFunctionBarLandscape();
                    timebarView.setSelectTimeArea(true);
                } else {
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }
                break;
            case R.id.iv_playback_landscape_ok:// 横屏界面下载确定键
                // Off Wi‑Fi the download needs confirmation in a dialog. Cancelling it does
                // nothing, so the ruler stays in selection mode.
                if (!NetUtils.isWifiConnected(getFrgContext())) {
                    showNetTipDialog(getStringByResId(R.string.playback_vedio_wifi_tip), getStringByResId(R.string.playback_continue_dwonload), new CloudPlayBackContact.OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            startDownload();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    startDownload();
                }
                break;
            case R.id.iv_playback_landscape_cancel:// 横屏界面下载取消键
                // The landscape cancel resumes playback and puts the function bar back. The
                // portrait cancel below restores the bars without resuming.
                videoPlay.startPlay();
                timebarView.setSelectTimeArea(false);
                showFunctionBarLandscape();
                break;
            case R.id.tv_filter_date: // 选择日期
                filteDate();
                break;
            case R.id.tv_time_picker: // 时间选择器
                // The listener is set again on every open so that a picked slot always runs
                // updateTimeLineWhenTimePick against the current ruler state.
                timePickerPopupWindow.setOnItemClickListener(new TimePickerWindow.OnItemClickListener() {
                    @Override
                    public void click(View view, TimeSoltBean timeSoltBean) {
                        updateTimeLineWhenTimePick(timeSoltBean);
                    }
                });
                timePickerPopupWindow.showAsDropDown(v);
                break;
            case R.id.iv_playback_to_dwonload:
                if (curPlayBackListResult.size() > 0) {
                    videoPlay.pausePlay();
                    hideFunctionBar();
                    timebarView.setSelectTimeArea(true);
                } else {
                    showMsg(getStringByResId(R.string.playback_vedio_not_found));
                }
                break;
            case R.id.iv_palyback_dwonload_cancel:
                timebarView.setSelectTimeArea(false);
                showFunctionBar();
                break;
            case R.id.iv_palyback_dwonload_ok:
                if (!NetUtils.isWifiConnected(getFrgContext())) {
                    showNetTipDialog(getStringByResId(R.string.playback_vedio_wifi_tip), getStringByResId(R.string.playback_continue_dwonload), new CloudPlayBackContact.OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            startDownload();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    startDownload();
                }

                break;
            case R.id.iv_cloud_playback_explain://点击解释图标,对话框
                // The explain dialog's OK button opens the feedback screen with a flag asking for
                // cloud-storage support.
                NormalDialog dialog = new NormalDialog(getFrgContext());
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(getFrgContext(), FeedBackActivity.class).putExtra("supportCloudStorage", true));
                    }
                });
                dialog.showCloudPlaybackExplain();
                break;
        }
    }

    private void startScreenShot() {
        // Skipped after onDestroy has cleared videoPlay. Without segments there is no frame to
        // capture, so only the not-found message is shown.
        if (timebarView == null || videoPlay == null) {
            return;
        }
        AppLogger.info(timebarView.getVedioTimeSlot().toString());
        if (curPlayBackListResult.size() > 0) {
            Bitmap bitmap = videoPlay.getScreenShot();
            try {
                currentScreenShotFile = Utils.getScreenShotPath(contact, 0);
                // A new overlay is made for each capture and added on top of the player area. Its
                // bottom margin, 80 dp in landscape and 10 dp in portrait, matches the screenshot
                // button margins set in onConfigurationChanged.
                screenshotView = null;
                screenshotView = new LineVedioScreenshotView(getFrgContext(), rlVedioPlayerArea.getMeasuredHeight());
                if (isLandscape) {
                    screenshotView.setBottomMargin(DensityUtils.dp2px(80));
                } else {
                    screenshotView.setBottomMargin(DensityUtils.dp2px(10));
                }
                // The overlay is laid out for a 16:9 frame in the current orientation. Tapping it
                // opens the image viewer at this file.
                screenshotView.loading(currentScreenShotFile, screenOrientation, 1.777777778f);
                screenshotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toImageSeeActivity();
                    }
                });
                rlVedioPlayerArea.addView(screenshotView);
                // The bitmap is written to the path first and then added to the gallery. Any
                // exception is only printed, and the success message is skipped.
                Utils.saveBitmapToSDcard(bitmap, currentScreenShotFile);
                Utils.saveImgToGallery(currentScreenShotFile);
                showMsg(getStringByResId(R.string.capture_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
        }
    }

    private void toCloudService(final String url) {
	    /* 跳转增值服务界面 */
        if (contact != null) {
            // Without a known firmware version, the device is queried over P2P and a loading
            // dialog is shown. The purchase page then opens from mReceiver, because
            // isClickToStartBtn was set by the button.
            String cur_version = contact.cur_version;
            // An empty version or "0" or "1" counts as unknown. Any other value goes straight to
            // the purchase page.
            if (TextUtils.isEmpty(cur_version) || "0".equals(cur_version) || "1".equals(cur_version)) {// 无效版本号，向设备请求当前版本号
                dialog = new NormalDialog(mContext);
                dialog.showLoadingDialog2();
                dialog.setCanceledOnTouchOutside(false);
                P2PCore.getInstance().getDeviceInfo(contact.contactId,contact.contactPassword);

                // After 20 seconds the loading dialog is dismissed and a message is shown, even if
                // the version arrived earlier. The checks guard against the fragment having left
                // its activity.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialog!=null &&dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                    if(mContext!=null)
                                    T.showShort(mContext,R.string.other_was_checking);
                                }
                            });
                        }
                    }
                },20000);
            } else {// 有效版本号，直接跳到增值服务
                toVasServiceBuyPage(url, contact.cur_version);
            }
        }
    }

    /**
     * 跳到购买界面
     * @param url
     * @param cur_version
     */
    private void toVasServiceBuyPage(String url, String cur_version) {
        // Passes the device list, the current device and the user's phone to the web screen as
        // extras, then closes the host activity, so returning does not come back to playback.
        String curDeviceInfo = VasGetInfoUtils.getCurDeviceInfo(contact);
        String vasDeviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String curUserPhone = VasGetInfoUtils.getCurUserPhone(mContext);
        getActivity().startActivity(new Intent(getActivity(),ValueAddedWebActivity.class)
                .putExtra("url",url)
                .putExtra("deviceList",vasDeviceList)
                .putExtra("currentDevice",curDeviceInfo)
                .putExtra("currentTel",curUserPhone));
        getActivity().finish();
    }

    /**
     * 获取版本号的广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Registered in initData and unregistered in onDestroy. Only broadcasts for this
        // fragment's device update its stored version.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.RET_GET_DEVICE_INFO") && contact != null) {
                String cur_version = intent.getStringExtra("cur_version");
                String contactId = intent.getStringExtra("contactId");
                if (contact.contactId.equals(contactId)) {
                    AppLogger.debug("成功获取到固件版本信息了：contactid = " + contactId + "\tcur_version = " + cur_version);
                    VasGetInfoUtils.updateDeviceVersion(contact,cur_version);
                    //是否是点击立即开通云存储按钮
                    if(isClickToStartBtn){
                        isClickToStartBtn=false;
                        toVasServiceBuyPage("https://service.example:10443/vas/index.html", cur_version);
                    }
                }
            }
        }
    };


    /**
     * The date chosen in the calendar becomes curRequestTime before the cache lookup, so both the
     * cached path and the request work on the new day.
     */
    private void filteDate() {// 筛选日期
        timeOption.setOption(0, 2);
        AppLogger.debug("hdl");
        CalendarDialog.getInstance().init(getActivity()).setCancelable(true).show(new CalendarView.OnCalendarClickListener() {
            @Override
            public void onDayClick(final Calendar calendar) {// 选择有数据的某天
                CalendarDialog.getInstance().dismiss();
                String dateText = TimeUtils.formatDate(calendar.getTimeInMillis());
                AppLogger.debug("查找的时间：" + dateText);
                curRequestTime = dateText;
                // A cached empty list means the day is known to have no video. A missing entry
                // (null) means it has not been fetched, so the presenter is asked.
                List<VasPlayBackListResult> backListResults = palybackListForDate.get(curRequestTime);
                timeOption.setOption(3, 3);
                if (backListResults != null) {
                    if (backListResults.size() > 0) {
                        datePickerCalendar = calendar;
                        AppLogger.debug("存在了就不用请求了");
                        // A cached day starts from its last segment, and the label and calendar
                        // selection change only when that day has video.
                        showTimeRuler(backListResults.get(backListResults.size() - 1), backListResults);
                        tvFilterDate.setText(dateText);
                    } else {
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    }
                } else {
                    AppLogger.debug("不存在，找吧");
                    presenter.getCloudBackByTime();
                }
            }

            @Override
            public void onDayNotMarkClick(Calendar calendar) {// 选择未标记的
                showMsg(getStringByResId(R.string.playback_vedio_not_found));
            }
        });
    }

    /**
     * Moves the red dot up by the screen height less 100 dp and right by 100 dp over one second,
     * while it grows and shrinks from 1x through 3x and 2x to 0.5x, to show a download leaving the
     * page.
     */
    private void startShowRedPointAnimate() {
        ivRedPoint.setVisibility(View.VISIBLE);
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("TranslationY", 0, -MyApp.SCREENHIGHT + DensityUtils.dp2px(100));
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("TranslationX", 0, DensityUtils.dp2px(100));
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("ScaleX", 1f, 3.0f, 2.0f, 1f, 0.5f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("ScaleY", 1f, 3.0f, 2.0f, 1f, 0.5f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivRedPoint, holder, holder1, holder2, holder3);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is told about the download when the animation ends. The dot is
                // hidden only when a listener is set, otherwise it stays where the animation left
                // it.
                if (onCloudPlaybackListener != null) {
                    onCloudPlaybackListener.onDownload();
                    ivRedPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 跳到图片查看界面
     */
    private void toImageSeeActivity() {
        // Opens the image viewer at the last screenshot path, with all local images of this device
        // as the list to browse.
        Intent intent = new Intent();
        FilterOption options = new FilterOption();
        options.setFilterDeviceId(contact.contactId);
        options.setFilterResults(LocalRecUtils.getAllLocalImgById(contact.contactId));
        intent.setClass(getActivity(), ImageSeeActivity.class);
        LocalRec rec = new LocalRec();
        rec.type = LocalRec.Type.TypeImage;
        rec.setFile(new File(currentScreenShotFile));
        intent.putExtra("localrec", rec);
        intent.putExtra("filterOption", options);
        getActivity().startActivity(intent);
    }


    /**
     * Each helper swaps one bar pair: function bar against download confirm bar, in portrait or
     * landscape. Exactly one bar of each pair is left visible.
     */
    private void hideFunctionBar() {
        rlFunctionBar.setVisibility(View.GONE);
        rlDwonloadBar.setVisibility(View.VISIBLE);
    }

    private void hideFunctionBarLandscape() {
        llLandscapeFunctionBar.setVisibility(View.GONE);
        llLandscapeDownloadBar.setVisibility(View.VISIBLE);
    }

    private void showFunctionBar() {
        rlFunctionBar.setVisibility(View.VISIBLE);
        rlDwonloadBar.setVisibility(View.GONE);
    }

    private void showFunctionBarLandscape() {
        llLandscapeFunctionBar.setVisibility(View.VISIBLE);
        llLandscapeDownloadBar.setVisibility(View.GONE);
    }

    /**
     * Lets the player resume its foreground work, matching runInBackground in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoPlay != null) {
            videoPlay.runInForeground();
        }
    }

    @Override
    public void initDatePickerData(List<VasPlaybackableResult> data) {
        List<Long> checkList = new ArrayList<>();
        for (VasPlaybackableResult time : data) {
            if (time.isPlayable()) {
                checkList.add(time.getDateTime());
            }
        }
        if (checkList.size() > 0) {
            curRequestTime = TimeUtils.formatDate(checkList.get(checkList.size() - 1));
            AppLogger.debug("curRequestTime = " + curRequestTime);
            presenter.getCloudBackByTime();
        } else {
            T.showShort(getActivity(), R.string.playback_vedio_not_found);
        }
        CalendarDialog.getInstance().init(getActivity()).setCancelable(true).setDayMarks(checkList);

    }

    @Override
    public void showTimeRuler(final VasPlayBackListResult curBack, final List<VasPlayBackListResult> curDayPalyBackList) {
        AppLogger.debug("hdl");
        // The spinning icon runs until onPrepare cancels it. The segment list is replaced rather
        // than merged, so the ruler and all searches see one day only.
        startRotationAnimator();
        curPlayBackListResult.clear();
        curPlayBackListResult.addAll(curDayPalyBackList);
        AppLogger.debug("curRequestTime = " + curRequestTime);
        AppLogger.debug("--------" + DateUtils.getTodayDate());
        //如果请求的时今天
        if (DateUtils.getTodayDate().equals(curRequestTime)) {
            // For today the newest segment is played, for other days the first one.
            curPlayBackItem = curDayPalyBackList.get(curDayPalyBackList.size() - 1);
            AppLogger.debug("最后一个视频" + curPlayBackItem);
        } else {
            curPlayBackItem = curDayPalyBackList.get(0);
            AppLogger.info("第一个视频" + curPlayBackItem);
        }
        tvFilterDate.setText(curRequestTime);
        startPalyVedio(curPlayBackItem.getUrl());
        timebarView.stopMove();
        List<TimeSlot> vedioTimeSlot = new ArrayList<>();
        // Each segment's end is clamped in place to the end of the day of curPlayBackItem's start,
        // so a recording running past midnight is drawn only up to the day's end. Slots are given
        // relative to that day's start.
        for (VasPlayBackListResult vasTime : curPlayBackListResult) {
            // 结束时间不超过当天
            if (TimeUtils.getEndOfDay(curPlayBackItem.getStarttime()) < vasTime.getEndtime()) {
                vasTime.setEndtime(TimeUtils.getEndOfDay(curPlayBackItem.getStarttime()));
            }
            vedioTimeSlot.add(new TimeSlot(TimeUtils.getStartOfDay(curPlayBackItem.getStarttime()), vasTime.getStarttime(), vasTime.getEndtime()));
        }
        timebarView.setVedioTimeSlot(vedioTimeSlot);
        AppLogger.info("timeOption.getOption() = " + timeOption.getOption());
        // Places the ruler by navigation mode. The today case sits ten seconds before the newest
        // end. The previous-day case replays the last segment with the ruler ten seconds before
        // its end. The next-day and picked-date cases replay the first segment from its start.
        switch (timeOption.getOption()) {
            case 0:// 今天
                AppLogger.debug("当天");
                timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - delayTime);
                currentTimeMillis = curPlayBackItem.getEndtime();
                break;
            case 1:// 上一天
                AppLogger.debug("上一天");
                curPlayBackItem = curDayPalyBackList.get(curDayPalyBackList.size() - 1);
                timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - delayTime);
                startPalyVedio(curPlayBackItem.getUrl());
                break;
            case 2:// 下一天
            case 3:// 选取日期
                AppLogger.debug("下一天");
                curPlayBackItem = curDayPalyBackList.get(0);
                timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime());
                startPalyVedio(curPlayBackItem.getUrl());
                break;
            default:
                break;
        }
        // Stores the final ruler position so that a later rotation restores it.
        currentTimeMillis = timebarView.getCurrentTimeMillis();
    }

    /**
     * Up to 1000 one-second turns of the play icon while loading. onPrepare cancels it if it is
     * still running.
     */
    private void startRotationAnimator() {
        AppLogger.debug("hdl");
        ivDefaultPlay.setImageResource(R.drawable.mode_loading);
        rotationAnimator = ObjectAnimator.ofFloat(ivDefaultPlay, "Rotation", 0, 120, 360);
        rotationAnimator.setRepeatCount(1000);
        rotationAnimator.setDuration(1000);
        rotationAnimator.start();
    }

    /**
     * Slot bounds are offsets from midnight, so they are added to the day start of the given time.
     * The first slot containing the time sets the label. Example: a 00:00–01:00 slot and a time of
     * 00:30 select that slot's text. If no slot matches, the label is left as it was.
     */
    private void updateTimePicker(long currentTime) {
        AppLogger.debug("hdl");
        long timePart = TimeUtils.getStartOfDay(currentTime);
        List<TimeSoltBean> data = timePickerPopupWindow.getData();
        for (TimeSoltBean timeSolt : data) {
            if (timeSolt.getStartTime() + timePart <= currentTime && currentTime <= timeSolt.getEndTime() + timePart) {
                tvTimePicker.setText(timeSolt.getTimeSolt());
                break;
            }
        }
    }

    private void updateTimeLineWhenTimePick(TimeSoltBean timeSoltBean) {// 点击时间选择的时间
        AppLogger.debug("hdl");
        /* 选择的时间不在当前时间所在的时段内，切换视频 */
        long timePart = TimeUtils.getStartOfDay(timebarView.getCurrentTimeMillis());
        // The picked slot becomes a one-hour window on the ruler's day: window end = window start
        // + 3600000 ms.
        long startTime = timeSoltBean.getStartTime() + timePart;
        long endTime = 1 * 60 * 60 * 1000 + startTime;

        // Nothing changes when the ruler is already inside the window. Otherwise the first segment
        // in list order that holds the window start, holds its end or lies inside it is chosen. A
        // segment holding the window start is entered at the matching offset: slot 14:00 with
        // segment 13:50–14:20 seeks to 600000 ms. The other two cases start from the segment's
        // beginning.
        if (startTime > timebarView.getCurrentTimeMillis() || timebarView.getCurrentTimeMillis() > endTime) {
            for (VasPlayBackListResult time : curPlayBackListResult) {
                if (time.getStarttime() <= startTime && startTime <= time.getEndtime()) {
                    selectedSeekToPosition(startTime - time.getStarttime(), startTime, time, timeSoltBean.getTimeSolt());
                    return;
                } else if (time.getStarttime() <= endTime && endTime <= time.getEndtime()) {
                    selectedSeekToPosition(0, time.getStarttime(), time, timeSoltBean.getTimeSolt());
                    return;
                } else if (startTime < time.getStarttime() && time.getEndtime() < endTime) {
                    selectedSeekToPosition(0, time.getStarttime(), time, timeSoltBean.getTimeSolt());
                    return;
                }
            }
            // 选择时间的间隙没有视频存在
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
        }
    }

    /**
     * The URL is reloaded only when it differs from what the player holds, so a pick inside the
     * playing segment just seeks. The ruler then moves to the given time and resumes scrolling.
     */
    public void selectedSeekToPosition(long seekTo, long bar, VasPlayBackListResult curTime, String startTime) {
        AppLogger.debug("hdl");
        if (!videoPlay.getUrl().equals(curTime.getUrl())) {
            curPlayBackItem = curTime;
            videoPlay.reload(curTime.getUrl());
        }
        videoPlay.seekTo(seekTo);
        timebarView.setCurrentTimeMillis(bar);
        timebarView.startMove();
        tvTimePicker.setText(startTime);
    }


    /**
     * 滑动条移动完成
     */
    private void dragSeekToPosition(long break_time, List<VasPlayBackListResult> curVasTimes) {
        // A drop inside the playing segment seeks to its offset and resumes playback. Otherwise
        // the player switches to any segment that holds the time, or the ruler snaps back when the
        // day has a single segment. Today has one more rule, below.
        AppLogger.debug("hdl");
        if (curPlayBackItem != null && videoPlay != null && timebarView != null) {
            if (curPlayBackItem.getStarttime() <= break_time && break_time <= curPlayBackItem.getEndtime()) {
                long seekTo = getSeekTo(curPlayBackItem.getStarttime(), break_time);
                AppLogger.debug("seekto=" + seekTo);
                videoPlay.seekTo(seekTo);
                videoPlay.startPlay();
                timebarView.startMove();//执行滚动
            } else {
                // 获取所有视频的时间范围，是否落在某个区域内
                if (curVasTimes.size() > 1) {
                    // The first segment in list order that contains the drop time is reloaded from
                    // its start. The ruler is not reset, so onReloadSuccess seeks using the ruler
                    // time.
                    boolean result = false;
                    for (VasPlayBackListResult vasTime : curVasTimes) {
                        if (vasTime.getStarttime() <= break_time && break_time <= vasTime.getEndtime()) {
                            result = true;
                            curPlayBackItem = vasTime;
                            videoPlay.reload(curPlayBackItem.getUrl());
                            timebarView.startMove();
                            AppLogger.debug("reload------" + curPlayBackItem);
                            AppLogger.debug("currenttime=" + (TimeUtils.getStartOfDay(System.currentTimeMillis()) - timebarView.getCurrentTimeMillis()));
                            break;
                        }
                    }
                    if (!result) {
                        showMsg(getStringByResId(R.string.playback_vedio_not_found));
                    }
                } else {
                    // With only one segment, a drop outside it snaps the ruler back to where the
                    // player actually is: segment start plus current position.
                    timebarView.setCurrentTimeMillis(curPlayBackItem.getStarttime() + videoPlay.getCurrentPosition());
                }
                AppLogger.debug("hdl");
                // 判断请求的日期是否是今天
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String nowTime = format.format(System.currentTimeMillis());
                // For today, a drop beyond the newest recorded end jumps back to the newest
                // segment, with the ruler ten seconds before its end, because there is no video
                // past that point.
                if (curRequestTime.equals(nowTime)) {// 今天
                    long last = curVasTimes.get(curVasTimes.size() - 1).getEndtime();
                    if (break_time > last) {
                        AppLogger.debug("超过现在的时间了");
                        timeOption.setOption(0, 5);
                        curPlayBackItem = curVasTimes.get(curVasTimes.size() - 1);
                        startPalyVedio(curPlayBackItem.getUrl());
                        timebarView.setCurrentTimeMillis(curPlayBackItem.getEndtime() - delayTime);
                    } else {
                        AppLogger.debug("没有操作");
                    }
                } else {
                    AppLogger.debug("不是今天");
                }
            }
        } else {
            showMsg(getStringByResId(R.string.playback_vedio_not_found));
        }
    }

    @Override
    public String getStringByResId(int resId) {
        return getActivity() != null ? getActivity().getResources().getString(resId) : "";
    }

    @Override
    public String getRequestTime() {
        String requestTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(curRequestTime);
            requestTime = String.valueOf(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            requestTime = String.valueOf(TimeUtils.getStartOfDay(System.currentTimeMillis()));
        }
        return requestTime;
    }

    @Override
    public void showLoadding() {
        if (loadDialog == null) {
            loadDialog = new NormalDialog(getActivity());
        }
        loadDialog.showLoadingDialog2();
        loadDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoadding() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("hideLoadding", format.format(System.currentTimeMillis()));
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void showMsg(String content) {
        if (getActivity() != null)
            T.showShort(getActivity(), content);
    }

    @Override
    public Context getFrgContext() {
        return getActivity();
    }

    @Override
    public void exitActivity() {
        getActivity().finish();
    }

    @Override
    public void showNetTipDialog(String message, String okText, final CloudPlayBackContact.OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener) {
        if (getFrgContext() != null) {
            NormalDialog dialog = new NormalDialog(getFrgContext());
            dialog.setCancelable(false);
            dialog.setContentStr(message);
            dialog.setTitle(getStringByResId(R.string.prompt));
            dialog.setbtnStr1(okText);
            dialog.setbtnStr2(getStringByResId(R.string.cancel));
            dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                @Override
                public void onClick() {
                    onClickOkOrCancelBtnListener.onOk();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onClickOkOrCancelBtnListener.onCancel();
                }
            });
            dialog.showNetTipDialog();
        }
    }

    @Override
    public void savePlayBackReslt(String curRequestTime, List<VasPlayBackListResult> results) {
        palybackListForDate.put(curRequestTime, results);
    }

    @Override
    public void updateDatePickerText(String dateText) {
        tvFilterDate.setText(dateText);
    }

    @Override
    public String getContactId() {
        return contact != null ? contact.getContactId() : "";
    }

    @Override
    public void startRedPoint() {
        startShowRedPointAnimate();
    }

    @Override
    public void hideNotCloudStoragePage(String message) {
        hideLoadding();
        btnStartCloudStorage.setEnabled(false);
        llNotCloudStoragePage.setVisibility(View.GONE);
        rlCloudPlaybackPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotCloudStoragePage() {
        hideLoadding();
        btnStartCloudStorage.setEnabled(true);
        rlCloudPlaybackPage.setVisibility(View.GONE);
        llNotCloudStoragePage.setVisibility(View.VISIBLE);
    }

    /**
     * 退出页面时
     */
    @Override
    public void onPause() {
        // Playback pauses and the player drops to background mode whenever the page leaves the
        // foreground. onResume undoes the background mode.
        super.onPause();
        if (videoPlay != null) {
            videoPlay.pausePlay();
            videoPlay.runInBackground(false);
        }

    }

    /**
     * Lets the host pause playback from outside, and only when the player reports that it is
     * playing.
     */
    public void pausePlay() {
        if (videoPlay != null) {
            if (videoPlay.getTextureView().isPlaying()) {
                videoPlay.pausePlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        if (videoPlay != null) {
            videoPlay.stopPlay();
            if (videoPlay.getTextureView() != null) {
                videoPlay.getTextureView().release();
            }
            videoPlay = null;
        }
        ScreenShutSoundUtils.getInstance().release();
        super.onDestroy();
    }

    /**
     * 屏幕方向改变
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The ruler moves to the container for the new orientation. Both parents are emptied
        // first, because Android allows a view to have only one parent at a time.
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;
        if (screenshotView != null) {
            screenshotView.setVisibility(View.GONE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(83), DensityUtils.dp2px(48));
            // The screenshot button sits 10 dp from the bottom in portrait and 80 dp in landscape,
            // above the landscape function bar.
            layoutParams.setMargins(DensityUtils.dp2px(10), 0, 0, DensityUtils.dp2px(10));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ivScreenShot.setLayoutParams(layoutParams);
            llTimeLineLandscape.setVisibility(View.GONE);
            llTimeLineLandscape.removeAllViews();
            flTimeLineParent.removeAllViews();
            flTimeLineParent.addView(timebarView);
            exitFullScreen();
            isLandscape = false;
            rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
            llLandscapeFunctionBar.setVisibility(View.GONE);
            llLandscapeDownloadBar.setVisibility(View.GONE);
            // In portrait the player area takes the remaining height by weight. In landscape it is
            // given MyApp.SCREENWIGHT as its height.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams1.weight = 1.0f;
            rlVedioPlayerArea.setLayoutParams(layoutParams1);
            ivHalfScreen.setVisibility(View.VISIBLE);
            svLandscapeTimeLineParent.setVisibility(View.VISIBLE);
        } else {
            // 横屏
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(83), DensityUtils.dp2px(48));
            layoutParams.setMargins(DensityUtils.dp2px(10), 0, 0, DensityUtils.dp2px(80));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ivScreenShot.setLayoutParams(layoutParams);
            flTimeLineParent.removeAllViews();
            llTimeLineLandscape.setVisibility(View.VISIBLE);
            llTimeLineLandscape.removeAllViews();
            llTimeLineLandscape.addView(timebarView);
            AppLogger.info("横屏了");
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApp.SCREENWIGHT);
            rlVedioPlayerArea.setLayoutParams(layoutParams1);
            ivHalfScreen.setVisibility(View.GONE);
            rlLandscapeHalfScreenTitle.setVisibility(View.VISIBLE);
            llLandscapeFunctionBar.setVisibility(View.VISIBLE);
            svLandscapeTimeLineParent.setVisibility(View.GONE);
            // Two seconds after rotating to landscape the overlays hide themselves, unless the
            // download bar is showing, so a selection in progress keeps its controls.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (llLandscapeDownloadBar.getVisibility() == View.GONE) {
                                llTimeLineLandscape.setVisibility(View.GONE);
                                rlLandscapeHalfScreenTitle.setVisibility(View.GONE);
                                llLandscapeFunctionBar.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }, 2000);
            isLandscape = true;
        }
        AppLogger.info("currentTimeMillis=" + TimeUtils.formatDateTime(currentTimeMillis));
        // The ruler is put back at the last known time and resumes scrolling only if the video is
        // still playing.
        timebarView.setCurrentTimeMillis(currentTimeMillis);
        if (videoPlay.getTextureView().isPlaying()) {
            timebarView.startMove();
        }
    }

    private void exitFullScreen() {
        // Undoes the fullscreen flag set when the landscape request was made, and also clears any
        // layout-no-limits flag.
        WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attr);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Receives the download notice at the end of the red-dot animation. It may be null, in which
     * case nothing is notified.
     */
    public void setOnCloudPlaybackListener(OnCloudPlaybackListener listener) {
        this.onCloudPlaybackListener = listener;
    }

    /**
     * Implemented by the host to learn when a download has been started from this page.
     */
    public interface OnCloudPlaybackListener {
        void onDownload();
    }

}
