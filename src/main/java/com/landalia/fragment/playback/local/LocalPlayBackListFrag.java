/*
 * Lists the recordings stored on a device's memory card, lets the user narrow them to a time
 * window and starts playback of a chosen file. File lists are requested through P2PCore and arrive
 * as broadcasts; the receiver merges them into allList, and list, the adapter's backing data, is
 * refilled from it either whole or filtered by the window. Tapping an item opens a waiting dialog
 * and starts a playback connection, and the ready broadcast then launches the player activity with
 * the current list. The same receiver handles card-format results, password checks and
 * firmware-version replies, which feed an optional card-format prompt and a cloud-storage purchase
 * page.
 */
package com.landalia.fragment.playback.local;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.P2PConnect;
import com.landalia.PanormaPlayBackActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.RecordAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.RecordFileName;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.wheel.widget.PlayBackDialog;
import com.landalia.widget.ChooseTimePeriodDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.p2p.core.P2PView;
import com.p2p.core.P2PCore;
import com.p2p.core.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalPlayBackListFrag extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, AbsListView.OnScrollListener {
    ListView list_record;
    /**
     * Rows currently shown by the adapter; it is cleared and refilled from allList rather than
     * replaced, because the adapter was built on this same instance.
     */
    ArrayList<RecordFileName> list = new ArrayList<>();
    /**
     * Static, so the index of the last tapped row is shared by every instance of this fragment; it
     * is sent to the player as "currentFile".
     */
    public static int currentFile = 0;
    public String currentFileName;
    boolean receiverIsReg;
    /**
     * Filter window bounds as produced by Utils.ConvertLongbyTime2 from the dialog strings; set in
     * showFilter and read by getListByTime and seachRecordByTime.
     */
    long startTime;
    long endTime;
    Contact contact;
    int connectType;
    RecordAdapter adapter;
    AlertDialog load_record;
    PlayBackDialog playBackDialog;
    private int visibleLastIndex = 0;
    private int visibleItemCount;
    /**
     * Dates of the last window the user searched, kept so the fault view's retry can repeat a
     * filtered search.
     */
    Date start;
    Date end;
    RelativeLayout layout_loading;
    InputPasswordDialog inputPwdDialog;
    ChooseTimePeriodDialog timeDialog;
    private ImageView iv_filter, iv_close_filter;
    ImageView back;
    private TextView tx_start_time, tx_end_time;
    private RelativeLayout r_filter;
    private View view;
    /**
     * The empty view currently attached beside the list, remembered so setListEmptyView can remove
     * it before adding a replacement.
     */
    View ev;
    /**
     * Set when the user confirms a card format; while true, taps on rows do not start playback.
     */
    boolean isFormatTF = false;
    /**
     * First option byte from the latest file-list broadcast; toShowTFFormat only offers the format
     * prompt when its lowest bit is set.
     */
    private byte option0;
    /**
     * Every distinct recording received so far, across all queries and scroll-triggered loads; it
     * is not cleared when a new search starts.
     */
    ArrayList<RecordFileName> allList = new ArrayList<>();
    /**
     * Static and set in onCreateView; the dialogs, toasts and inflaters in this class all use it.
     */
    public static Context mContext;
    /**
     * True while no time filter is active, so incoming results are shown whole; showFilter sets it
     * false.
     */
    boolean isLoadAll = true;
    private OnLocalPlaybackListener onLocalPlaybackListener;
    /**
     * Counts recordings whose duration reads as zero, capped at 2; the format prompt needs 2 of
     * them, and showing the prompt resets it to 0.
     */
    private int timeIsZeroCount;
    /**
     * Reasons passed to setViewByReason to pick which empty view the list shows.
     */
    private final int LOAD_VIEW_LOADING = 0;
    private final int LOAD_VIEW_FOULT = 1;
    private final int LOAD_VIEW_NOSDCARD = 2;
    private final int LOAD_VIEW_NOVIDEO = 3;
    private final int NO_PERMISSION = 4;
    /**
     * Read from the launching intent; enables the cloud-storage link on the no-card view.
     */
    private boolean isShowCloudPlayback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is stored first because initComponent builds the adapter with it.
        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_playback_list, container, false);
        contact = (Contact) getActivity().getIntent().getSerializableExtra("contact");

        // Views must be bound before setViewByReason and searchAllRecord run, since both reach
        // into the list and the filter bar.
        initComponent();
        isShowCloudPlayback = getActivity().getIntent().getBooleanExtra("isShowCloudPlayback", false);
        setViewByReason(LOAD_VIEW_LOADING);
        // The first request for the full file list is sent here; its reply arrives later through
        // the receiver registered in onStart.
        searchAllRecord();
        return view;
    }

    /**
     * Binds the list, the loading layout and the filter bar, and wires the row tap that starts
     * playback.
     */
    public void initComponent() {
        back = (ImageView) view.findViewById(R.id.back_btn);
        list_record = (ListView) view.findViewById(R.id.list_view);
        layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);

        //添加时间筛选组件
        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        tx_start_time = (TextView) view.findViewById(R.id.tx_start_time);
        tx_end_time = (TextView) view.findViewById(R.id.tx_end_time);
        r_filter = (RelativeLayout) view.findViewById(R.id.r_filter);
        iv_close_filter = (ImageView) view.findViewById(R.id.iv_close_filter);
        back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        iv_close_filter.setOnClickListener(this);

        // The adapter wraps the list field itself, so later changes to that list only need
        // notifyDataSetChanged.
        adapter = new RecordAdapter(mContext, list);
        list_record.setAdapter(adapter);
        list_record.setOnScrollListener(this);
        list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //正在格式化TF卡时，无法点击播放
                if (!isFormatTF) {
                    // Reads the file name from the adapter's own list, which can differ from the
                    // list field after setList.
                    final String file = adapter.getList().get(position).getFileName();
                    playBackDialog = new PlayBackDialog(mContext);
                    // Cancelling the waiting dialog tears down the pending playback connection.
                    playBackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            P2PCore.getInstance().reject();

                        }
                    });
                    playBackDialog.show();
                    // Index and name are stored here so the ready broadcast can pass them to the
                    // player activity.
                    currentFile = position;
                    currentFileName = file;
                    P2PConnect.setCurrent_state(1);
                    P2PConnect.setCurrent_call_id(contact.contactId);

                    // Panoramic devices get 1 as the mode argument; other devices get
                    // AppConfig.VideoMode.
                    if (contact.isPanorama()) {
                        P2PCore.getInstance().playbackConnect(contact.getIpContactId(),
                                contact.contactId, contact.contactPassword, file,
                                position, 1, contact.subType, contact.videow,
                                contact.videoh, contact.fishPos);
                    } else {
                        P2PCore.getInstance().playbackConnect(contact.getIpContactId(),
                                contact.contactId, contact.contactPassword, file,
                                position, AppConfig.VideoMode, contact.subType, contact.videow,
                                contact.videoh, contact.fishPos);
                    }
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        // The close-filter case restores the full list from allList at once, resets the adapter's
        // start date to 1970-01-01 00:00 and asks the device again for everything.
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            case R.id.iv_filter:
                showChooseTimeDialog();
                break;
            case R.id.iv_close_filter:
                // 关闭时间筛选，显示全部视频
                isLoadAll = true;
                r_filter.setVisibility(View.GONE);
                list.clear();
                list.addAll(allList);
                adapter.notifyDataSetChanged();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date start = format.parse("1970-01-01 00:00");
                    RecordAdapter.setStartTime(start);
                    searchAllRecord();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Opens the time-window dialog unless one is already showing, pre-filling it with the window
     * currently displayed in the filter bar.
     */
    public void showChooseTimeDialog() {
        if (timeDialog == null || !timeDialog.isShowing()) {
            timeDialog = new ChooseTimePeriodDialog(mContext);
            timeDialog.setItemOnClickListener(new ChooseTimePeriodDialog.ItemOnClickListener() {
                @Override
                public void onSearchClick(String startTime, String endTime) {
                    // Either bound missing, or a start after the end, leaves the dialog open with
                    // a message.
                    if (TextUtils.isEmpty(startTime)) {
                        T.showShort(mContext, R.string.search_error1);
                        return;
                    } else if (TextUtils.isEmpty(endTime)) {
                        T.showShort(mContext, R.string.search_error2);
                        return;
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            start = format.parse(startTime);
                            end = format.parse(endTime);
                            if (start.after(end)) {
                                T.showShort(mContext, R.string.search_error3);
                                return;
                            } else {
                                // On a valid window the adapter's start date, the filter bar and
                                // the filter bounds are set before searching, because
                                // seachRecordByTime reads the bounds that showFilter stores.
                                RecordAdapter.setStartTime(start);
                                if (timeDialog != null && timeDialog.isShowing()) {
                                    timeDialog.dismiss();
                                }
                                showFilter(startTime, endTime);
                                seachRecordByTime(start, end);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            String tx_startTime = tx_start_time.getText().toString();
            String tx_endTime = tx_end_time.getText().toString();
            // Pre-filling only happens when both bounds are already shown, which is after at least
            // one filtered search.
            if (!TextUtils.isEmpty(tx_startTime) && !TextUtils.isEmpty(tx_endTime)) {
                timeDialog.startEndTime(tx_startTime, tx_endTime);
            }
            timeDialog.showDialog();
        }


    }

    /**
     * Clears the visible rows, shows the loading view and requests files between the two dates;
     * results come back through the receiver.
     */
    private void search(Date startTime, Date endTime) {
        list.clear();
        adapter.notifyDataSetChanged();
        setViewByReason(LOAD_VIEW_LOADING);
        // A connect type of 1 addresses the device by its IP contact id, any other value by its
        // real contact id; the same split is used for every request in this class.
        if (connectType == 1) {
            P2PCore.getInstance().getRecordFiles(contact.getIpContactId(),
                    contact.contactPassword, startTime, endTime);
        } else {
            P2PCore.getInstance().getRecordFiles(contact.getRealContactID(),
                    contact.contactPassword, startTime, endTime);
        }


    }

    /**
     * Requests the whole range from 1970-01-01 00:00 to 2035-12-30 23:59 and hides the filter bar;
     * with no stored password it closes the host activity instead.
     */
    public void searchAllRecord() {
        if(TextUtils.isEmpty(contact.contactPassword)) {
            getActivity().finish();
            T.showShort(mContext, R.string.password_error);
        } else {
            //显示所有
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date startTime = format.parse("1970-01-01 00:00");
                Date endTime = format.parse("2035-12-30 23:59");
                // The adapter's start date is reset to the range start because scroll-triggered
                // loads use it as their lower bound.
                RecordAdapter.setStartTime(startTime);
                isLoadAll = true;
                r_filter.setVisibility(View.GONE);
                if (connectType == 1) {
                    P2PCore.getInstance().getRecordFiles(contact.getIpContactId(),
                            contact.contactPassword, startTime, endTime);
                } else {
                    P2PCore.getInstance().getRecordFiles(contact.getRealContactID(),
                            contact.contactPassword, startTime, endTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Answers from allList when its first entry's start is at or after the filter end and its last
     * entry's start is at or before the filter start; otherwise it clears the rows and queries the
     * device.
     */
    public void seachRecordByTime(Date startTime, Date endTime) {
        if (allList.size() > 0 && allList.get(0).getStartTime() >= this.endTime && allList.get(allList.size() - 1).getStartTime() <= this.startTime) {
            list.clear();
            list.addAll(getListByTime());
            adapter.notifyDataSetChanged();
        } else {
            list.clear();
            adapter.notifyDataSetChanged();
            search(startTime, endTime);
        }
    }

    /**
     * Must run before seachRecordByTime, since it converts and stores the bounds that the filter
     * reads and turns off load-all mode.
     */
    private void showFilter(String startTime, String endTime) {
        isLoadAll = false;
        this.startTime = Utils.ConvertLongbyTime2(startTime);
        this.endTime = Utils.ConvertLongbyTime2(endTime);
        tx_start_time.setText(startTime);
        tx_end_time.setText(endTime);
        r_filter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The receiver is registered only once; receiverIsReg stays true after that, so later onStart
     * calls skip registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        P2PConnect.setPlayBack(true);
        if (!receiverIsReg) {
            regFilter();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onStart and clears the global playback flag.
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        P2PConnect.setPlayBack(false);
    }

    /**
     * Subscribes to file-list, playback-connection, card-format, device-info and password-check
     * results, plus screen-off.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.liveeye.RET_GET_PLAYBACK_FILES");
        filter.addAction("com.liveeye.P2P_ACCEPT");
        filter.addAction("com.liveeye.P2P_READY");
        filter.addAction("com.liveeye.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.liveeye.RET_GET_SD_CARD_FORMAT");
        filter.addAction("com.liveeye.ACK_GET_SD_CARD_FORMAT");
        filter.addAction("com.liveeye.RET_GET_DEVICE_INFO");
        filter.addAction("com.liveeye.ACK_RET_CHECK_PASSWORD");
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, a flag that
        // only exists from that level.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        receiverIsReg = true;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A file-list reply: option1 equal to 82 shows the no-card view; otherwise the lines
            // are merged into allList and the visible rows are rebuilt.
            if (intent.getAction().equals("com.liveeye.RET_GET_PLAYBACK_FILES")) {
                String[] recordList = (String[]) intent.getCharSequenceArrayExtra("recordList");
                option0 = intent.getByteExtra("option0", (byte) -1);
                byte option1 = intent.getByteExtra("option1", (byte) -1);
                if (option1 != -1 && option1 == 82) {
                    if (onLocalPlaybackListener != null) {
                        onLocalPlaybackListener.onFilter(false);
                    }
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                } else {
                    // Each line becomes a RecordFileName and is added only if allList does not
                    // already contain an equal entry, so overlapping scroll loads do not duplicate
                    // rows. Zero-length recordings are counted until the count reaches 2.
                    for (String line : recordList) {
                        RecordFileName fileName = new RecordFileName(line);
                        if (!allList.contains(fileName)) {
                            if (timeIsZeroCount < 2 && timeIsZero(line)) {
                                timeIsZeroCount = timeIsZeroCount + 1;
                            }
                            allList.add(fileName);
                        }
                        Collections.sort(allList);
                    }
                    if (onLocalPlaybackListener != null) {
                        // The listener learns whether any recording exists at all, judged on
                        // allList rather than the filtered rows.
                        onLocalPlaybackListener.onFilter(allList.size() > 0);
                    }
                    if (contact.getAddType() != 2) {
                        toShowTFFormat();
                    }
                    // The no-video view is installed as the empty view; it only becomes visible
                    // when the rows filled just below turn out empty.
                    setViewByReason(LOAD_VIEW_NOVIDEO);
                    // Load-all mode shows all of allList; filter mode shows only entries inside
                    // the stored window, e.g. bounds 100 and 200 keep starts of 100 and 200 but
                    // drop 201.
                    if (isLoadAll) {
                        list.clear();
                        list.addAll(allList);
                        adapter.notifyDataSetChanged();
                    } else {
                        list.clear();
                        list.addAll(getListByTime());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    layout_loading.setVisibility(View.GONE);
                }

            } else if (intent.getAction().equals("com.liveeye.ACK_RET_GET_PLAYBACK_FILES")) {
                int result = intent.getIntExtra("result", -1);
                // Result 9999 opens the password prompt, 9998 shows the retryable fault view and
                // 9996 the permission message; other results change nothing.
                if (result == 9999) {
                    PasswordErrorUtils.getInstance().showPasswordError(mContext, contact, listener);
                    setViewByReason(LOAD_VIEW_NOVIDEO);
                } else if (result == 9998) {
                    setViewByReason(LOAD_VIEW_FOULT);
                } else if (result == 9996) {
                    setViewByReason(NO_PERMISSION);
                }

            } else if (intent.getAction().equals("com.liveeye.P2P_ACCEPT")) {
                int[] type = intent.getIntArrayExtra("type");
                // The two accepted stream types are stored in static P2PView fields before
                // playback starts.
                P2PView.acceptType = type[0];
                P2PView.acceptSubType = type[1];
                // Panoramic playback is started only when the contact is panoramic and the library
                // reports panorama support; otherwise plain playback starts.
                if (contact != null && contact.isPanorama() && CommonUtils.supportsPanorama()) {
                    P2PCore.getInstance().startPanoramaPlaying(2, 1);
                } else {
                    P2PCore.getInstance().startPlaying(2);
                }
            } else if (intent.getAction().equals("com.liveeye.P2P_READY")) {
                // Once the stream is ready, the waiting dialog closes and the player activity
                // starts 100 ms later with the visible rows, the tapped index and name, and the
                // contact.
                closeDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PanormaPlayBackActivity.class);
                        IntentUtils.getInstance().changePlaybackIntent(getActivity(), contact, intent);
                        intent.putExtra("type", 2);
                        intent.putExtra("playbacklist", list);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("currentFile", currentFile);
                        intent.putExtra("currentFileName", currentFileName);
                        intent.putExtra("contact", contact);
                        startActivity(intent);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.liveeye.P2P_REJECT")) {
                String error = intent.getStringExtra("error");
                // A missing code defaults to 9, so an error text is shown unless the code is
                // explicitly 0.
                int code = intent.getIntExtra("code", 9);
                if (!TextUtils.isEmpty(error) && code != 0) {
                    T.showShort(mContext,error);
                }
                closeDialog();
                P2PCore.getInstance().reject();
            } else if (intent.getAction().equals("com.liveeye.RET_GET_SD_CARD_FORMAT")) {
                // The format result clears the formatting flag and the loading dialog; 80 closes
                // the host activity with a success message, 81 reports failure, 82 shows the
                // no-card view and 103 shows a recording-in-progress message.
                int result = intent.getIntExtra("result", -1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                isFormatTF = false;
                if (result == 80) {
                    getActivity().finish();
                    T.showShort(mContext, R.string.sd_format_success);
                } else if (result == 81) {
                    T.showShort(mContext, R.string.sd_format_fail);
                } else if (result == 82) {
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                    T.showShort(mContext, R.string.sd_no_exist);
                } else if (result == 103) {
                    T.showShort(mContext, R.string.being_video);
                }
            } else if (intent.getAction().equals("com.liveeye.ACK_GET_SD_CARD_FORMAT")) {
                // The format acknowledgement: 9999 and 9996 stop the attempt with a message, while
                // 9998 sends the same format request again with argument 16.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    isFormatTF = false;
                    T.showShort(mContext, R.string.password_error);
                } else if (result == 9998) {
                    if (connectType == 1) {
                        P2PCore.getInstance().setSdFormat(contact.getIpContactId(),
                                contact.getPassword(), 16);
                    } else {
                        P2PCore.getInstance().setSdFormat(
                                contact.getRealContactID(),
                                contact.getPassword(), 16);
                    }
                } else if (result == 9996) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    isFormatTF = false;
                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.liveeye.RET_GET_DEVICE_INFO")) {
                // A firmware-version reply is used only for this contact; it updates the stored
                // version and, if the cloud-storage link was tapped, opens the purchase page once.
                if (contact != null) {
                    String cur_version = intent.getStringExtra("cur_version");
                    String contactId = intent.getStringExtra("contactId");
                    if (contact.contactId.equals(contactId)) {
                        AppLogger.log("成功获取到固件版本信息了：contactid = " + contactId + "\tcur_version = " + cur_version);
                        VasGetInfoUtils.updateDeviceVersion(contact, cur_version);
                        if (isClickToStartBtn) {
                            isClickToStartBtn = false;
                            toVasServiceBuyPage("https://vasapi.vendor.example:10443/vas/index.html", cur_version);
                        }
                    }
                }

            } else if (intent.getAction().equals("com.liveeye.ACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                String contactId = intent.getStringExtra("deviceId");
                // Result 9997 shows the fault view only when the loading dialog was still showing.
                if (result == 9997) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        setViewByReason(LOAD_VIEW_FOULT);
                    }
                } else if (result == 9999) {
                    //密码错误
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The password prompt appears only when the reply's id matches this contact's
                    // id or its IP mark.
                    if (contactId.equals(contact.contactId) || contactId.equals(contact.getIpMark())) {
                        PasswordErrorUtils.getInstance().showPasswordError(mContext, contact, listener);
                    }
                } else if (result == 9998) {
                    if (contact != null) {
                        // For 9998 the contact is refreshed from the global list when that list
                        // knows the id, and the password check is sent again.
                        if (FList.getInstance().isContact(contactId) != null) {
                            contact = FList.getInstance().isContact(contactId);
                        }
                        P2PCore.getInstance().checkPassword(contact.contactId, contact.contactPassword);
                    }
                } else if (result == 9996) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    T.showShort(mContext, R.string.insufficient_permissions);
                    getActivity().finish();

                }

            }
        }
    };

    /**
     * Handles the password prompt's buttons: either dismiss button closes the host activity, and a
     * new password is checked and saved.
     */
    PasswordErrorUtils.ClickListener listener = new PasswordErrorUtils.ClickListener() {
        @Override
        public void cancleClick() {
            getActivity().finish();
        }

        @Override
        public void inputPwdClick(final InputPasswordDialog dialog, final String contactId, final String et_password) {
            if (TextUtils.isEmpty(et_password)) {
                T.showShort(mContext, R.string.not_empty);
            } else if (et_password.length() > 30 || et_password.charAt(0) == '0') {
                T.showShort(mContext, R.string.device_password_invalid);
            } else {
                String contactPwd = P2PCore.getInstance().encryptPassword(et_password);
                // Nothing is saved or reloaded when the id is not in the global list, though the
                // dialog is still dismissed.
                Contact contact = FList.getInstance().isContact(contactId);
                if (contact != null) {
                    contact.userPassword = et_password;
                    contact.contactPassword = contactPwd;
                    contact.defenceState = 2;
                    // The modify time is recorded in whole seconds, e.g. 1700000000123 ms gives
                    // "1700000000".
                    contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                    FList.getInstance().update(contact);
                    NetDeviceOptioner.getInstance().modifyDevice(contact);
                    P2PCore.getInstance().checkPassword(contactId, contactPwd);
                    // The fragment switches to the updated contact before reloading, so the new
                    // search uses the new password.
                    LocalPlayBackListFrag.this.contact = contact;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    setViewByReason(LOAD_VIEW_LOADING);
                    searchAllRecord();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }

        @Override
        public void knowClick() {
            getActivity().finish();
        }
    };

    /**
     * Opens the cloud-storage purchase page for contacts with add type 1; other add types get a
     * dialog linking to a help page instead.
     */
    private void toCloudService(String url) {
        if (contact != null) {
            if (contact.getAddType() == 1) {
                String cur_version = contact.cur_version;
                // An empty, "0" or "1" version means the firmware version is not known yet, so it
                // is requested first and the page opens from the device-info reply.
                if (TextUtils.isEmpty(cur_version) || "0".equals(cur_version) || "1".equals(cur_version)) {
                    dialog = new NormalDialog(mContext);
                    dialog.showLoadingDialog2();
                    dialog.setCanceledOnTouchOutside(false);
                    P2PCore.getInstance().getDeviceInfo(contact.contactId, contact.contactPassword);
                    // After 20 seconds the loading dialog is dismissed if still showing and a
                    // message is shown, whatever the device-info reply did.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        if (mContext != null) {
                                            T.showShort(mContext, R.string.other_was_checking);
                                        }

                                    }
                                });
                            }

                        }
                    }, 20 * 1000);

                } else {

                    toVasServiceBuyPage(url, contact.cur_version);
                }

            } else {
                ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.setTitle(mContext.getResources().getString(R.string.vas_no_master));
                dialog.setTxButton(mContext.getResources().getString(R.string.vas_show_resolvent));
                dialog.setOnComfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(
                                new Intent(mContext, ValueAddedWebActivity.class).putExtra("url", "https://vasapi.vendor.example:10443/vas//pages/help/reset-add.html"));
                    }
                });
                dialog.show();
            }

        }
    }

    /**
     * Collects the current device, the device list and the user's phone for the web page, starts
     * it and then closes the host activity.
     */
    private void toVasServiceBuyPage(String url, String cur_version) {
        String currentDeviceInfo = VasGetInfoUtils.getCurDeviceInfo(contact);
        String vasDeviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String userPhone = VasGetInfoUtils.getCurUserPhone(mContext);
        getActivity().startActivity(
                new Intent(getActivity(), ValueAddedWebActivity.class)
                        .putExtra("url", url)
                        .putExtra("deviceList", vasDeviceList)
                        .putExtra("currentDevice", currentDeviceInfo)
                        .putExtra("currentTel", userPhone));
        getActivity().finish();
    }

    /**
     * Offers the card-format prompt only when Utils.comparedDateIsMore accepts the stored cancel
     * time with argument 1, at least 2 zero-length recordings were seen and option0 has its lowest
     * bit set.
     */
    public void toShowTFFormat() {
        String time = SharedPreferencesManager.getInstance().getCancleFormatTFTime(mContext, contact.getRealContactID());
        if (Utils.comparedDateIsMore(time, 1) && timeIsZeroCount > 1) {
            if ((option0 & 1) == 1) {
                showTFFormat();
                timeIsZeroCount = 0;
            }
        }
    }

    /**
     * Returns true for a null or empty line, a line without both parentheses, or a duration that
     * is 0 or fails to parse; e.g. "a(0S)" and "a(xS)" both give true.
     */
    private boolean timeIsZero(String timeStr) {
        if (timeStr == null || timeStr.equals("")) {
            return true;
        }
        // A line without parentheses counts as zero-length, as does any parse failure, because
        // playBackTime stays 0.
        boolean b = false;
        int s = timeStr.indexOf("(");
        int e = timeStr.indexOf(")");
        if (s != -1 && e != -1) {
            s = s + 1;
            e = e - 1;
            int playBackTime = 0;
            try {
                // The end index is moved back one before substring, so the unit letter before ")"
                // is dropped. For example "a(120S)" gives s=2, e=5 and parses "120".
                String playBacktimeStr = timeStr.substring(s, e);
                playBackTime = Integer.parseInt(playBacktimeStr);
            } catch (NumberFormatException ex) {
            }

            if (playBackTime == 0) {
                b = true;
            }
        } else {
            b = true;
        }
        return b;

    }

    /**
     * Asks whether to format the card; every answer, including cancelling, stores the current time
     * as the cancel time that toShowTFFormat checks.
     */
    private void showTFFormat() {
        final ConfirmOrCancelDialog tfFormatDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        tfFormatDialog.setTitle(R.string.tf_damage_to_format);
        tfFormatDialog.setTextNo(mContext.getResources().getString(R.string.cancel));
        tfFormatDialog.setTextYes(mContext.getResources().getString(R.string.format));
        tfFormatDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tfFormatDialog.dismiss();
                if (connectType == 1) {
                    P2PCore.getInstance().setSdFormat(contact.getIpContactId(),
                            contact.getPassword(), 16);

                } else {
                    P2PCore.getInstance().setSdFormat(contact.getRealContactID(), contact.getPassword(), 16);

                }
                // The loading dialog gets a 15-second timeout that clears the formatting flag and
                // shows a network error.
                showLoadingDialog(null, 0);
                dialog.setTimeOut(15 * 1000);
                dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        isFormatTF = false;
                        T.showShort(mContext, R.string.net_error);
                    }
                });

                // While this flag is set, taps on list items are ignored. The flag is cleared when
                // the format result broadcast arrives, the request times out or it is refused.
                isFormatTF = true;
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext,
                        contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tfFormatDialog.dismiss();
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext,
                        contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext,
                        contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog.show();
    }

    /**
     * When scrolling stops with the last row visible, asks the device for files from the adapter's
     * start date up to the last row's date and end time, showing the loading layout.
     */
    @Override
    public void onScrollStateChanged(AbsListView parent, int state) {
        int itemsLastIndex = adapter.getCount();
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex + 1) {

        }
        // For example, 20 rows with row 12 first and 8 visible gives visibleLastIndex 20, equal to
        // the count, so more files are requested; replies are merged without duplicates.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && itemsLastIndex == visibleLastIndex) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date startTime = RecordAdapter.startTime;
                RecordFileName lastItem = adapter.getLastItem();
                if (lastItem != null) {
                    // The end bound is built from the last row's date and end time, which must
                    // match the "yyyy-MM-dd HH:mm" pattern or parsing throws.
                    String endTimeStr = lastItem.getDate() + " " + lastItem.geteTime();
                    if (!TextUtils.isEmpty(endTimeStr) && startTime != null) {
                        Date endTime = format.parse(endTimeStr);
                        if (endTime != null && !endTime.equals("") && !startTime.equals("")) {
                            layout_loading.setVisibility(View.VISIBLE);
                            if (connectType == 1) {
                                P2PCore.getInstance().getRecordFiles(contact.getIpContactId(),
                                        contact.contactPassword, startTime, endTime);
                            } else {
                                P2PCore.getInstance().getRecordFiles(contact.getRealContactID(),
                                        contact.contactPassword, startTime, endTime);
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Stores the index just past the last visible row for onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount;
    }

    /**
     * Dismisses the playback waiting dialog if it is showing.
     */
    public void closeDialog() {
        if (playBackDialog != null && playBackDialog.isShowing()) {
            playBackDialog.dismiss();
        }
    }

    /**
     * 设置空布局情况
     */
    private void setViewByReason(int type) {
        // Each case inflates a fresh layout and makes it the list's empty view, so it only shows
        // while the adapter has no rows.
        switch (type) {
            case LOAD_VIEW_LOADING:
                View loading = LayoutInflater.from(mContext).inflate(R.layout.fragment_loading, null);
                setListEmptyView(loading);
                break;
            case NO_PERMISSION:
                View permission = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                TextView tipPermission = permission.findViewById(R.id.default_text);
                tipPermission.setText(getResources().getString(R.string.insufficient_permissions));
                setListEmptyView(permission);

                break;
            case LOAD_VIEW_FOULT:
                View fault = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                setListEmptyView(fault);
                // Tapping the fault view retries the full search in load-all mode, or the last
                // filtered window otherwise.
                fault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoadAll) {
                            setViewByReason(LOAD_VIEW_LOADING);
                            searchAllRecord();
                        } else {
                            seachRecordByTime(start, end);
                        }

                    }
                });

                break;
            case LOAD_VIEW_NOSDCARD:
                View nosdcard = LayoutInflater.from(mContext).inflate(R.layout.fragment_nosdcard, null);
                TextView tv = nosdcard.findViewById(R.id.tv_start_cloud_storage);
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The underlined cloud-storage link appears only when cloud playback was
                // requested, value-added services are supported and the add type is not 2.
                if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag lets the device-info reply continue to the purchase page
                            // after the version is fetched.
                            isClickToStartBtn = true;
                            toCloudService("https://vasapi.vendor.example:10443/vas/index.html");
                        }
                    });

                } else {
                    tv.setVisibility(View.GONE);
                }
                setListEmptyView(nosdcard);

                break;
            case LOAD_VIEW_NOVIDEO:
                View novideo = LayoutInflater.from(mContext).inflate(R.layout.fragment_fault, null);
                TextView tv_no_radio_file = novideo.findViewById(R.id.default_text);
                tv_no_radio_file.setText(getResources().getString(R.string.no_video_file));
                setListEmptyView(novideo);
                break;
            default:
                break;
        }
    }

    /**
     * The list must have a ViewGroup parent; the previous empty view is removed first so only one
     * is ever attached.
     */
    private void setListEmptyView(View view) {

        // The view is added hidden, and ListView.setEmptyView then shows it or the list depending
        // on whether the adapter is empty.
        view.setVisibility(View.GONE);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (ev != null) {
            ((ViewGroup) list_record.getParent()).removeView(ev);
        }
        ((ViewGroup) list_record.getParent()).addView(view);
        ev = view;
        list_record.setEmptyView(ev);
    }

    private boolean isClickToStartBtn = false;

    /**
     * Copies the entries of allList whose start lies within the stored bounds, both ends
     * inclusive, keeping allList's order.
     */
    private ArrayList<RecordFileName> getListByTime() {
        ArrayList<RecordFileName> listByTime = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            long startTime = allList.get(i).getStartTime();
            if (startTime >= this.startTime && startTime <= endTime) {
                listByTime.add(allList.get(i));
            }
        }
        return listByTime;

    }

    /**
     * Replaces the contact read from the launching intent; later requests use the new one.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * Selects whether requests use the IP contact id (1) or the real contact id (any other value);
     * the default is 0.
     */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }


    public void setOnLocalPlaybackListener(OnLocalPlaybackListener onLocalPlaybackListener) {
        this.onLocalPlaybackListener = onLocalPlaybackListener;
    }

    /**
     * Notified after each file-list reply whether any recordings exist, and with false when the
     * device reports no card.
     */
    public interface OnLocalPlaybackListener {
        void onFilter(boolean isShow);
    }
}
