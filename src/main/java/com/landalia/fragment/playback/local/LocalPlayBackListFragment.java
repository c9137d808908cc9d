/*
 * Lists the recordings one device holds for a single contact and opens playback of a chosen
 * recording. Each search sends a time range through P2PCore.getPlayBackListFile. The replies come
 * back later as broadcasts, which the receiver merges into the shared list and turns into an
 * empty-view state through setViewByReason. The counter waitload, the query kind in currnetTime
 * and the four isWaite flags decide which replies count and when the loading layout hides. Tapping
 * a row stores its index and shows a loading dialog. The P2P_READY broadcast then starts the
 * playback activity with the whole list. Other replies drive an SD-card format prompt and a path
 * to the value-added web pages.
 */
package com.landalia.fragment.playback.local;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.P2PConnect;
import com.landalia.PanormaPlayBackActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.DateNumericAdapter;
import com.landalia.adapter.RecordAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.wheel.widget.OnWheelScrollListener;
import com.landalia.wheel.widget.WheelView;
import com.landalia.widget.ChooseTimePeriodDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.p2p.core.P2PView;
import com.p2p.core.P2PCore;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Playback-list screen for one contact: asks the device for recorded files over a time range,
 * lists them, and opens the playback screen once a call to the device is ready. The contact must be
 * set with setContact before the view is created, since initComponent dereferences it.
 */
public class LocalPlayBackListFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
        AbsListView.OnScrollListener {

    Button search_btn, date_cancel;
    LinearLayout date_pick;
    boolean isDpShow = false;
    EditText startTime, endTime;
    Contact contact;

    /**
     * Set to the hosting activity in onCreateView and used for every inflater, dialog and toast
     * here; being static, it is shared by all instances and holds the activity of whichever view
     * was created last.
     */
    public static Context mContext;

    RelativeLayout layout_loading;
    private TextView contactName;
    HeaderView header_img;

    ListView list_record;
    AlertDialog load_record;
    /**
     * Position of the tapped row, sent with the whole list when P2P_READY arrives, so it indexes
     * that same list.
     */
    public static int currentFile = 0;
    RecordAdapter adapter;
    TextView search_one_day, search_three_day, search_all, search_detail;
    View load_view;

    /**
     * Either START_TIME or END_TIME, chosen by whichever date field last got a focus callback;
     * updateSearchEdit writes the wheel value into that field.
     */
    int selected_Date;
    /**
     * Range parsed for a custom search, from the date fields or from the time-period dialog.
     */
    Date end, start;
    boolean isSearchLayoutShow = false;
    boolean receiverIsReg;
    public static final int START_TIME = 0;
    public static final int END_TIME = 1;
    private boolean mIsReadyCall = false;
    /**
     * Tab that updateCondition highlights: 0 one day, 1 three days, 2 all, 3 custom range.
     */
    private int selected_condition = 0;
    ImageView cursor;
    /**
     * Tab the cursor currently sits under; updateCondition uses it as the start point of the next
     * slide and then overwrites it.
     */
    private int currIndex = 0;
    /**
     * Left x that centres the cursor in the first quarter of the screen; computed in initWidth.
     */
    private int offset = 0;
    private int cursorWidth;
    private int position_one;
    private int position_two;
    private int position_three;
    /**
     * One "waited" flag per query kind (0 to 3), set through setiswaite; isRetutn clears at most
     * one of them for each reply it checks.
     */
    private boolean isWaite_0 = false, isWaite_1 = false, isWaite_2 = false, isWaite_3 = false;
    private boolean isClickToStartBtn = false;

    /**
     * Kind of the latest query (0 one day, 1 three days, 2 all, 3 custom). isRetutn and
     * setIsWaiteList read it, and the password dialog reruns it through searchPlaybackFile.
     */
    private int currnetTime = 0;
    public String currentFileName;
    /**
     * File name strings merged from the replies. A string is added only if it is not already
     * present, the list is cleared at the start of each search, and it is passed as-is to the
     * playback screen.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * The empty view currently attached next to the list; setListEmptyView removes it before
     * attaching a new one.
     */
    View ev;
    private View view;
    WheelView date_year, date_month, date_day, date_hour, date_minute;

    /**
     * Set true when a search starts, and false when a file-list reply arrives while waitload is
     * positive.
     */
    boolean isLoadingChange = false;
    /**
     * option0 byte from the latest file-list reply; toShowTFFormat tests its 0x1 bit.
     */
    private byte option0;
    ChooseTimePeriodDialog timeDialog;
    InputPasswordDialog inputPwdDialog;
    /**
     * Number of searches whose file-list reply is still pending. Each request path adds one, and
     * each accepted reply subtracts one while the count is positive. Reaching zero hides
     * layout_loading, and a 9998 acknowledgement resets it to zero.
     */
    int waitload = 0;
    /**
     * True while the loading dialog opened by a row tap is showing; the back key hangs up the call
     * only while it is set.
     */
    boolean isDialogShowing = false;
    /**
     * Counts newly merged entries that timeIsZero reports as zero. Counting stops once it reaches
     * 2, and toShowTFFormat needs it above 1 before it prompts.
     */
    private int timeIsZeroCount;

    /**
     * The layout is inflated first because initComponent looks up every widget through view, and
     * initWidth needs the cursor found there. A one-day search then starts straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_playback_local, container, false);
        mContext = getActivity();
        initComponent();
        initWidth();

        selected_condition = 0;
        isLoadingChange = true;

        // Calls searchByTime directly rather than searchPlaybackFile(0). currnetTime therefore
        // keeps its initial 0, which matches the one-day tab selected on the next lines, and the
        // still-empty list is not cleared.
        searchByTime(1);
        updateCondition();
        setViewByReason(LOAD_VIEW_LOADING);
        return view;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Binds every widget and listener and shows the contact's header image and name; the date
     * fields and tabs all report to this fragment's onClick and onFocusChange.
     */
    @SuppressLint("WrongViewCast")
    public void initComponent() {
        search_btn = (Button) view.findViewById(R.id.search_btn);
        date_cancel = (Button) view.findViewById(R.id.date_cancel);
        date_pick = (LinearLayout) view.findViewById(R.id.date_pick);
        search_detail = (TextView) view.findViewById(R.id.search_detail);
        search_one_day = (TextView) view.findViewById(R.id.search_one_day);
        search_three_day = (TextView) view.findViewById(R.id.search_three_day);
        search_all = (TextView) view.findViewById(R.id.search_all);
        cursor = (ImageView) view.findViewById(R.id.cursor);
        // Gives the date picker background an alpha of 230 out of 255, so the list shows faintly
        // through it.
        date_pick.getBackground().setAlpha(230);
        startTime = (EditText) view.findViewById(R.id.start_time);
        endTime = (EditText) view.findViewById(R.id.end_time);
        contactName = (TextView) view.findViewById(R.id.contactName);
        header_img = (HeaderView) view.findViewById(R.id.header_img);
        header_img.updateImage(contact.contactId, false);
        contactName.setText(contact.contactName);
        list_record = (ListView) view.findViewById(R.id.list_view);

        layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        startTime.setOnFocusChangeListener(this);
        endTime.setOnFocusChangeListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        date_cancel.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        search_detail.setOnClickListener(this);
        search_one_day.setOnClickListener(this);
        search_three_day.setOnClickListener(this);
        search_all.setOnClickListener(this);

        // With TYPE_NULL the fields take no typed text; their contents come only from
        // updateSearchEdit as the wheels move.
        startTime.setInputType(InputType.TYPE_NULL);
        endTime.setInputType(InputType.TYPE_NULL);
        initWheel();
        list_record.setAdapter(adapter);

        list_record.setOnScrollListener(this);
        // A tap only prepares playback: it shows a loading dialog, stores the row index and marks
        // a call to this contact. The playback activity opens later, when the receiver gets
        // P2P_READY.
        list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Taps are ignored from the moment an SD-card format is sent until the receiver
                // gets its result.
                if (isFormatTF) {
                    return;
                }
                load_view = LayoutInflater.from(mContext).inflate(
                        R.layout.dialog_load_record,
                        null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                        R.style.Translucent_NoTitle);
                load_record = builder.create();
                load_record.show();
                isDialogShowing = true;
                load_record.setContentView(load_view);

                // A back-key press while the dialog is up cancels it and hangs up the pending
                // call. Every back-key down event is consumed, and other keys pass through.
                load_record.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        boolean is_onkey = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (isDialogShowing) {
                                load_record.cancel();
                                isDialogShowing = false;
                                P2PCore.getInstance().hangUp();
                            }
                            is_onkey = true;
                        }
                        return is_onkey;
                    }
                });
                // Sizes the dialog content at 222 by 130 dp, converted to pixels for this screen.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        Utils.dip2px(
                                mContext,
                                222),
                        Utils.dip2px(
                                mContext,
                                130));
                load_view.setLayoutParams(lp);

                final ImageView record = (ImageView) load_view
                        .findViewById(R.id.load_record_img);
                final AnimationDrawable anim = (AnimationDrawable) record
                        .getDrawable();
                // Starts the frame animation from a pre-draw callback. The listener is never
                // removed, so start is called on each pre-draw pass while the image is drawn.
                ViewTreeObserver vto = record.getViewTreeObserver();
                ViewTreeObserver.OnPreDrawListener predraw = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        anim.start();
                        return true;
                    }
                };
                vto.addOnPreDrawListener(predraw);


                currentFile = arg2;
                // Records call state 1 and this contact's id in P2PConnect. The receiver then
                // reacts to P2P_ACCEPT, P2P_READY or P2P_REJECT to finish or abandon the open.
                P2PConnect.setCurrent_state(1);
                P2PConnect.setCurrent_call_id(contact.contactId);
            }
        });
    }

    /**
     * 获取布局的宽度
     */
    private void initWidth() {
        // Splits the screen width into four equal tab slots. For example, with a 1080-pixel width
        // and a 100-pixel cursor, a slot is 270, offset is (270 - 100) / 2 = 85, and the slot
        // starts are 270, 540 and 810. The left margin is reset to 0, so these values serve as
        // absolute x positions for the translations in updateCondition.
        cursorWidth = cursor.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wWidth = dm.widthPixels;

        ViewGroup.LayoutParams lp = cursor.getLayoutParams();
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) lp;
        mParams.leftMargin = 0;
        cursor.setLayoutParams(mParams);

        offset = (int) ((wWidth / 4.0 - cursorWidth) / 2);
        position_one = (int) (wWidth / 4.0);
        position_two = position_one * 2;
        position_three = position_one * 3;
    }

    /**
     * Sets up five cyclic wheels that all share scrolledListener, each starting at the current
     * date and time. The year wheel spans 2010 to 2036, so year item = year - 2010, and month and
     * day items are one below their value; for example, 5 March 2024 gives items 14, 2 and 4.
     */
    public void initWheel() {


        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        date_year = (WheelView) view.findViewById(R.id.date_year);
        DateNumericAdapter dateNumericAdapter = new DateNumericAdapter(mContext,
                2010, 2036);
        date_year.setViewAdapter(dateNumericAdapter);
        date_year.setCurrentItem(curYear - 2010);
        date_year.addScrollingListener(scrolledListener);
        date_year.setCyclic(true);


        int curMonth = c.get(Calendar.MONTH) + 1;
        date_month = (WheelView) view.findViewById(R.id.date_month);


        DateNumericAdapter monthNumericAdapter = new DateNumericAdapter(mContext,
                1, 12);
        date_month.setViewAdapter(monthNumericAdapter);
        date_month.setCurrentItem(curMonth - 1);
        date_month.addScrollingListener(scrolledListener);
        date_month.setCyclic(true);



        int curDay = c.get(Calendar.DAY_OF_MONTH);
        date_day = (WheelView) view.findViewById(R.id.date_day);

        DateNumericAdapter numericAdapter = new DateNumericAdapter(mContext, 1,
                31);

        date_day.setViewAdapter(numericAdapter);
        date_day.setCurrentItem(curDay - 1);
        date_day.addScrollingListener(scrolledListener);
        date_day.setCyclic(true);



        int curHour = c.get(Calendar.HOUR_OF_DAY);
        date_hour = (WheelView) view.findViewById(R.id.date_hour);

        DateNumericAdapter hourNumericAdapter = new DateNumericAdapter(mContext, 0, 23);
        date_hour.setViewAdapter(hourNumericAdapter);
        date_hour.setCurrentItem(curHour);
        date_hour.addScrollingListener(scrolledListener);
        date_hour.setCyclic(true);


        int curMinute = c.get(Calendar.MINUTE);
        date_minute = (WheelView) view.findViewById(R.id.date_minute);

        DateNumericAdapter minuteNumericAdapter = new DateNumericAdapter(mContext, 0, 59);
        date_minute.setViewAdapter(minuteNumericAdapter);
        date_minute.setCurrentItem(curMinute);
        date_minute.addScrollingListener(scrolledListener);
        date_minute.setCyclic(true);

    }

    private boolean wheelScrolled = false;

    /**
     * Runs at both the start and the end of scrolling on any wheel. It trims the day range for the
     * chosen month and then rewrites the selected date field.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
            updateStatus();
            updateSearchEdit();
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updateStatus();
            updateSearchEdit();
        }
    };

    /**
     * Swaps the day wheel's adapter to 31, 30, 29 or 28 entries for the chosen month. If the
     * selected day index is past the last valid day, the wheel first scrolls by 30 items over 2000
     * ms. The leap-year test follows the Gregorian rule: 2024 (divisible by 4, not by 100) gets 29
     * days, and 2023 gets 28.
     */
    public void updateStatus() {

        int curYear = date_year.getCurrentItem() + 2010;
        int curMonth = date_month.getCurrentItem() + 1;

        if (curMonth == 1 || curMonth == 3 || curMonth == 5 || curMonth == 7
                || curMonth == 8 || curMonth == 10 || curMonth == 12) {

            date_day.setViewAdapter(new DateNumericAdapter(mContext, 1, 31));
        } else if (curMonth == 2) {
            // 闰年
            boolean isLeapYear = false;
            if (curYear % 100 == 0) {
                if (curYear % 400 == 0) {
                    isLeapYear = true;
                }
            } else {
                if (curYear % 4 == 0) {
                    isLeapYear = true;
                }
            }
            if (isLeapYear) {
                // 闰年2月
                if (date_day.getCurrentItem() > 28) {
                    date_day.scroll(30, 2000);
                }
                date_day.setViewAdapter(new DateNumericAdapter(mContext, 1, 29));
            } else {
                // 平年2月
                if (date_day.getCurrentItem() > 27) {
                    date_day.scroll(30, 2000);
                }
                date_day.setViewAdapter(new DateNumericAdapter(mContext, 1, 28));
            }
        } else {
            if (date_day.getCurrentItem() > 29) {
                date_day.scroll(30, 2000);
            }
            date_day.setViewAdapter(new DateNumericAdapter(mContext, 1, 30));
        }
    }

    /**
     * Formats the wheel positions as zero-padded "yyyy-MM-dd HH:mm", the same pattern the search
     * paths parse back. For example, items 14, 2 and 4 with hour 9 and minute 5 give "2024-03-05
     * 09:05".
     */
    public void updateSearchEdit() {
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        int curYear = date_year.getCurrentItem() + 2010;
        int curMonth = date_month.getCurrentItem() + 1;
        int curDay = date_day.getCurrentItem() + 1;

        int curHour = date_hour.getCurrentItem();

        int curMinute = date_minute.getCurrentItem();

        StringBuilder sb = new StringBuilder();
        sb.append(curYear + "-");
        if (curMonth < 10) {
            sb.append("0" + curMonth + "-");
        } else {
            sb.append(curMonth + "-");
        }
        if (curDay < 10) {
            sb.append("0" + curDay + " ");
        } else {
            sb.append(curDay + " ");
        }
        if (curHour < 10) {
            sb.append("0" + curHour + ":");
        } else {
            sb.append(curHour + ":");
        }
        if (curMinute < 10) {
            sb.append("0" + curMinute);
        } else {
            sb.append("" + curMinute);
        }
        if (selected_Date == START_TIME)
            startTime.setText(sb.toString());
        else {
            endTime.setText(sb.toString());
        }
    }


    /**
     * Lists every broadcast action the receiver handles. From API 33 (TIRAMISU) the receiver is
     * registered with RECEIVER_NOT_EXPORTED. receiverIsReg lets onStart and onResume register only
     * once and onPause unregister only once.
     */
    public void regFilter() {
        IntentFilter it = new IntentFilter();
        it.addAction("com.liveeye.ACK_RET_GET_PLAYBACK_FILES");
        it.addAction("com.liveeye.RET_GET_PLAYBACK_FILES");
        it.addAction("com.liveeye.P2P_ACCEPT");
        it.addAction("com.liveeye.P2P_READY");
        it.addAction("com.liveeye.P2P_REJECT");
        it.addAction(Intent.ACTION_SCREEN_OFF);
        it.addAction("com.liveeye.RET_GET_SD_CARD_FORMAT");
        it.addAction("com.liveeye.ACK_GET_SD_CARD_FORMAT");
        it.addAction("com.liveeye.RET_GET_DEVICE_INFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, it, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, it);
        }
        receiverIsReg = true;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Dispatches on the action: file-list replies and their acknowledgements, call progress,
        // SD-card format replies and their acknowledgements, and device-info replies.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.liveeye.RET_GET_PLAYBACK_FILES")) {
                String[] recordlist = (String[]) intent.getCharSequenceArrayExtra("recordList");

                // Stored in the field so that toShowTFFormat, called after the merge below, sees
                // this reply's flags.
                byte option0 = intent.getByteExtra("option0", (byte) -1);
                LocalPlayBackListFragment.this.option0 = option0;
                byte option1 = intent.getByteExtra("option1", (byte) -1);
                // An option1 value of 0x52 shows the no-SD-card view; the rest of the reply is not
                // read and waitload is not changed.
                if (option1 != -1 && option1 == (byte) 0x52) {
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                } else {
                    // isRetutn may drop a reply that belongs to another query kind marked as
                    // waited. It returns before anything is merged or counted.
                    if (isRetutn()) {
                        return;
                    }
                    // Keeps the device's order and skips names already present, so overlapping
                    // replies add no duplicate rows. Zero-time entries are counted only until the
                    // count reaches 2.
                    for (String s : recordlist) {
                        if (!LocalPlayBackListFragment.this.list.contains(s)) {
                            if (LocalPlayBackListFragment.this.timeIsZeroCount < 2) {
                                if (timeIsZero(s)) {
                                    timeIsZeroCount++;
                                }
                            }
                            LocalPlayBackListFragment.this.list.add(s);
                        }
                    }
                    // Runs after the merge so the zero-time count includes this reply.
                    toShowTFFormat();
                    // Sets the "no video" text as the empty view; the ListView shows it only while
                    // it has no rows.
                    setViewByReason(LOAD_VIEW_NOVIDEO);
                    // Pending replies are counted down one per accepted reply. For example, two
                    // quick searches give waitload 2: the first reply leaves 1 and the loading
                    // layout stays, and the second reaches 0 and hides it.
                    if (waitload > 0) {
                        isLoadingChange = false;
                        waitload--;
                        adapter.notifyDataSetChanged();
                    }
                    if (waitload == 0) {
                        if (adapter != null) {
                        }
                        layout_loading.setVisibility(View.GONE);
                    }
                }
            } else if (intent.getAction().equals("com.liveeye.ACK_RET_GET_PLAYBACK_FILES")) {
                // The acknowledgement codes are matched against fixed values. 9999 opens the
                // password dialog. 9998 resets the pending count and shows the fault view. 0x270C
                // finishes the activity with an insufficient-permissions toast.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    if (inputPwdDialog == null
                            || !inputPwdDialog.isShowing()) {
                        inputPwdDialog = new InputPasswordDialog(mContext);
                        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
                        inputPwdDialog.setContactId(contact.contactId);
                        inputPwdDialog.show();
                    }
                }else if (result == 9998) {
                    Log.e("my", "net error resend" + ":" + "set npc time");
                    waitload = 0;
                    setViewByReason(LOAD_VIEW_FOULT);
                }else if (result == 0x270C) {
                    getActivity().finish();
                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.liveeye.P2P_ACCEPT")) {
                // Copies the first two entries of the type array into P2PView's static fields
                // before accepting the call with argument 2, so the array must hold at least two
                // values.
                int[] type = intent.getIntArrayExtra("type");
                P2PView.type = type[0];
                P2PView.subType = type[1];
                P2PCore.getInstance().acceptCall(2);
            } else if (intent.getAction().equals("com.liveeye.P2P_READY")) {
                // The whole current list and the tapped index go to the playback screen, so the index
                // is only valid against this same list order.
                Intent it = new Intent();
                it.setClass(getActivity(), PanormaPlayBackActivity.class);
                it.putExtra("type", 2);
                it.putStringArrayListExtra("playbacklist", list);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("currentFile", currentFile);
                it.putExtra("currentFileName", currentFileName);
                it.putExtra("contact", contact);
                startActivity(it);
                closeDialog();
            } else if (intent.getAction().equals("com.liveeye.P2P_REJECT")) {
                // Closes the row-tap loading dialog and hangs up, leaving the list as it is.
                closeDialog();
                P2PCore.getInstance().hangUp();
            } else if (intent.getAction().equals("com.liveeye.RET_GET_SD_CARD_FORMAT")) {
                // Dismisses the format loading dialog and clears isFormatTF, so rows can be tapped
                // again. Result 0x50 finishes the screen with a success toast, 0x51 shows a
                // failure toast, 0x52 shows the no-SD-card view, and 0x67 shows the being_video
                // toast.
                int result = intent.getIntExtra("result", -1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                isFormatTF = false;
                if (result == 0x50) {
                    getActivity().finish();
                    T.showShort(mContext, R.string.sd_format_success);
                } else if (result == 0x51) {
                    T.showShort(mContext, R.string.sd_format_fail);
                } else if (result == 0x52) {
                    setViewByReason(LOAD_VIEW_NOSDCARD);
                    T.showShort(mContext, R.string.sd_no_exist);
                } else if (result == 0x67) {
                    T.showShort(mContext, R.string.being_video);
                }

            } else if (intent.getAction().equals("com.liveeye.ACK_GET_SD_CARD_FORMAT")) {
                // For an acknowledgement of 9998, the format command is sent again with the same
                // arguments; 9999 and 0x270C only show a toast.
                int result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    T.showShort(mContext, R.string.password_error);
                } else if (result == 9998) {
                    P2PCore.getInstance().formatSdCard(contact.getRealContactID(), contact.getPassword(), 0x10);
                } else if (result == 0x270C) {
                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            } else if (intent.getAction().equals("com.liveeye.RET_GET_DEVICE_INFO")) {

                // Only replies for this contact's id are used. The version is stored through
                // VasGetInfoUtils, and if the cloud-storage link started the request, the purchase
                // page opens once with that version. The flag is cleared first, so later
                // device-info replies do not reopen it.
                if (contact != null) {
                    String cur_version = intent.getStringExtra("cur_version");
                    String contractId = intent.getStringExtra("contactId");
                    if (contact.contactId.equals(contractId)) {
                        AppLogger.log("成功获取到固件版本信息了：contactid = " + contractId + "\t" + "cur_version = " + cur_version);
                        VasGetInfoUtils.updateDeviceVersion(contact, cur_version);

                        if (isClickToStartBtn) {
                            isClickToStartBtn = false;
                            toVasServiceBuyPage("https://vasapi.service.example:10443/vas/index.html", cur_version);
                        }
                    }

                }

            }
        }
    };

    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {
        // Rejects an empty password or one longer than 30 characters with a toast. Otherwise it
        // looks up the contact by id in FList. If found, it stores both the plain and the encoded
        // password, sets defenceState to 2, saves the contact locally and through
        // NetDeviceOptioner, replaces this.contact, and repeats the current query kind with the
        // new password. If no contact is found, the dialog only closes and nothing is resent.
        @Override
        public void onOkClick(String contactId, String userPwd) {
            if (userPwd == null || userPwd.equals("")) {
                T.showShort(mContext,
                        R.string.not_empty);
            } else {
                if (userPwd.length() > 30) {
                    T.showShort(mContext,
                            R.string.device_password_invalid);
                } else {
                    String inputPassword = userPwd;
                    String contactPwd = P2PCore.getInstance().encodePassword(userPwd);
                    Contact mContact = FList.getInstance().isContact(contactId);
                    if (mContact != null) {

                        inputPassword = contactPwd;
                        mContact.userPassword = userPwd;
                        mContact.contactPassword = inputPassword;
                        mContact.defenceState = 2;
                        FList.getInstance().update(mContact);
                        NetDeviceOptioner.getInstance().modifyDevice(mContact);


                        contact = mContact;

                        T.showShort(mContext, R.string.set_wifi_success);
                        searchPlaybackFile(currnetTime);
                    }
                    // The dialog is dropped after each attempt, so the next 9999 acknowledgement
                    // builds a fresh one.
                    if (inputPwdDialog != null) {
                        inputPwdDialog.dismiss();
                        inputPwdDialog = null;
                    }
                }
            }
        }

        @Override
        public void onCancelClick() {
            if (inputPwdDialog != null) {
                inputPwdDialog.dismiss();
                inputPwdDialog = null;
            }
        }
    };

    /**
     * arg1 is not checked, so gaining or losing focus both select that field. Whichever callback
     * runs last decides selected_Date and which field shows blue.
     */
    @Override
    public void onFocusChange(View arg0, boolean arg1) {

        switch (arg0.getId()) {
            case R.id.start_time:
                selected_Date = START_TIME;
                startTime.setTextColor(Color.BLUE);
                startTime.setHintTextColor(Color.BLUE);
                endTime.setTextColor(Color.BLACK);
                endTime.setHintTextColor(Color.BLACK);
                break;
            case R.id.end_time:
                selected_Date = END_TIME;
                startTime.setTextColor(Color.BLACK);
                startTime.setHintTextColor(Color.BLACK);
                endTime.setTextColor(Color.BLUE);
                endTime.setHintTextColor(Color.BLUE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag ensures unregisterReceiver runs only after a registration, because Android
        // throws IllegalArgumentException for a receiver that is not registered.
        if (receiverIsReg) {
            receiverIsReg = false;
            getActivity().unregisterReceiver(receiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiverIsReg) {
            regFilter();
        }
    }

    /**
     * The three preset tabs unblock list touches and search with kinds 2, 1 and 0. The custom tab
     * only selects tab 3 and opens the period dialog; its search runs from that dialog.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.search_all:
                scrollOn();
                searchPlaybackFile(2);
                break;
            case R.id.search_three_day:
                scrollOn();
                searchPlaybackFile(1);
                break;
            case R.id.search_one_day:
                scrollOn();
                searchPlaybackFile(0);
                break;
            case R.id.search_detail:
                selected_condition = 3;
                updateCondition();
                showChooseTimeDialog();
                break;
            case R.id.date_cancel:
                hideDatePick();
                break;
            case R.id.search_btn:
                // Clears the rows and counts one pending reply before the fields are checked. An
                // empty field or a start after the end then stops with a toast and sends no
                // request.
                currnetTime = 3;
                isLoadingChange = true;
                list.clear();
                adapter.notifyDataSetChanged();
                waitload++;
                String s_start = startTime.getText().toString();
                if (s_start.equals("")) {
                    T.showShort(mContext, R.string.search_error1);
                    return;
                }
                String s_end = endTime.getText().toString();
                if (s_end.equals("")) {
                    T.showShort(mContext, R.string.search_error2);
                    return;
                }
                setViewByReason(LOAD_VIEW_LOADING);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    start = sdf.parse(startTime.getText().toString());
                    end = sdf.parse(endTime.getText().toString());
                    if (start.after(end)) {
                        T.showShort(mContext, R.string.search_error3);
                        return;
                    } else {
                        // Passes the range start to RecordAdapter's static setter before the
                        // device is asked for the list.
                        RecordAdapter.setStartTime(start);
                        P2PCore.getInstance().getPlayBackListFile(contact.getRealContactID(), contact.contactPassword, start, end);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs after a successful request and also after a ParseException, but not after
                // the early returns above.
                hideDatePick();
                break;
        }
    }

    /**
     * Opens at most one period dialog at a time; a new one is built whenever the previous one is
     * not showing.
     */
    private void showChooseTimeDialog() {
        if (timeDialog == null || !timeDialog.isShowing()) {
            timeDialog = new ChooseTimePeriodDialog(mContext);
            timeDialog.setItemOnClickListener(new ChooseTimePeriodDialog.ItemOnClickListener() {
                @Override
                public void onSearchClick(String startStr, String endStr) {
                    search(startStr, endStr);
                }
            });
            timeDialog.showDialog();
        }
    }

    /**
     * Does the same as the search button, using the strings from the period dialog. The dialog is
     * dismissed once both strings are non-empty, before parsing, so an out-of-order range is
     * reported after it closes. A string that does not match "yyyy-MM-dd HH:mm" only prints the
     * ParseException.
     */
    private void search(String startStr, String endStr) {
        if (TextUtils.isEmpty(startStr)) {
            T.showShort(mContext, R.string.search_error1);
            return;
        }
        if (TextUtils.isEmpty(endStr)) {
            T.showShort(mContext, R.string.search_error2);
            return;
        }
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }

        currnetTime = 3;
        isLoadingChange = true;
        list.clear();
        adapter.notifyDataSetChanged();
        waitload++;

        setViewByReason(LOAD_VIEW_LOADING);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            start = sdf.parse(startStr);
            end = sdf.parse(endStr);
            if (start.after(end)) {
                T.showShort(mContext, R.string.search_error3);
                return;
            } else {
                RecordAdapter.setStartTime(start);
                P2PCore.getInstance().getPlayBackListFile(contact.getRealContactID(), contact.contactPassword, start, end);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Slides the wheel picker in from the bottom and blocks touches on the list while it is shown.
     */
    public void showDatePick() {
        isDpShow = true;
        date_pick.setVisibility(View.VISIBLE);
        Animation ani = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_bottom);
        date_pick.startAnimation(ani);
        scrollOff();
    }

    /**
     * The slide-out animation starts, but the picker is set to GONE right away; list touches are
     * enabled again.
     */
    public void hideDatePick() {
        isDpShow = false;
        Animation ani = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_top);
        date_pick.startAnimation(ani);
        date_pick.setVisibility(View.GONE);
        scrollOn();
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Marks playback mode in P2PConnect, which onDestroy turns off. The receiver is registered
     * here and again in onResume only if it is not registered yet.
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
        super.onDestroy();
        P2PConnect.setPlayBack(false);
    }

    /**
     * Requests the range from now minus days × 24 h to now. The 24L keeps the multiplication in
     * long, so large day counts do not overflow int; for example, 25 days is 2,160,000,000 ms,
     * which is above the int maximum of 2,147,483,647. For 3 days the start is now minus
     * 259,200,000 ms. Without a stored password the activity finishes with a password-error toast;
     * the pending count has already been raised by then.
     */
    public void searchByTime(int days) {
        waitload++;
        if (contact.contactPassword != null
                && !contact.contactPassword.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateEnd = new Date(System.currentTimeMillis());
            Date dateStart = new Date(System.currentTimeMillis() - days * 24L
                    * 60 * 60 * 1000);
            RecordAdapter.setStartTime(dateStart);
            P2PCore.getInstance().getPlayBackListFile(
                    contact.getRealContactID(),
                    contact.contactPassword, dateStart, dateEnd);
        } else {
            getActivity().finish();
            T.showShort(mContext,
                    R.string.password_error);
        }

    }

    /**
     * Requests everything from the epoch (Date 0) to 2035-12-30 23:59, parsed in the default time
     * zone. Like searchByTime, it finishes the activity when the contact has no password.
     */
    public void searchAllRecord() {
        waitload++;
        if (contact.contactPassword != null
                && !contact.contactPassword.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateEnd;
            try {
                dateEnd = sdf.parse("2035-12-30 23:59");
                Date dateStart = new Date(0);
                RecordAdapter.setStartTime(dateStart);

                P2PCore.getInstance().getPlayBackListFile(
                        contact.getRealContactID(),
                        contact.contactPassword, dateStart, dateEnd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            getActivity().finish();
            T.showShort(mContext,
                    R.string.password_error);
        }
    }

    /**
     * Colours the selected tab blue and the other three gray, hides the wheel picker, and slides
     * the cursor from currIndex's slot to the new one over 300 ms. Leaving tab 0 starts the slide
     * at offset, while returning to tab 0 ends it at 0. With the widths from initWidth, going from
     * tab 0 to tab 2 slides from 85 to 540. Reselecting the current tab creates no animation.
     */
    public void updateCondition() {
        Animation ani = null;
        Log.e("e", currIndex + ":index");
        switch (selected_condition) {
            case 0:
                search_one_day.setTextColor(getResources().getColor(
                        R.color.selector_blue_text_button));
                search_three_day.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_all.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_detail.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                date_pick.setVisibility(View.GONE);

                if (currIndex == 1) {
                    ani = new TranslateAnimation(position_one, 0, 0, 0);
                } else if (currIndex == 2) {
                    ani = new TranslateAnimation(position_two, 0, 0, 0);
                } else if (currIndex == 3) {
                    ani = new TranslateAnimation(position_three, 0, 0, 0);
                }
                currIndex = 0;
                break;

            case 1:
                search_three_day.setTextColor(getResources().getColor(
                        R.color.selector_blue_text_button));
                search_one_day.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_all.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_detail.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                date_pick.setVisibility(View.GONE);
                if (currIndex == 0) {
                    ani = new TranslateAnimation(offset, position_one, 0, 0);
                } else if (currIndex == 2) {
                    ani = new TranslateAnimation(position_two, position_one, 0, 0);
                } else if (currIndex == 3) {
                    ani = new TranslateAnimation(position_three, position_one,
                            0, 0);
                }
                currIndex = 1;
                break;

            case 2:
                search_all.setTextColor(getResources().getColor(
                        R.color.selector_blue_text_button));
                search_three_day.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_one_day.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_detail.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                date_pick.setVisibility(View.GONE);


                if (currIndex == 0) {
                    ani = new TranslateAnimation(offset, position_two, 0, 0);
                } else if (currIndex == 1) {
                    ani = new TranslateAnimation(position_one, position_two, 0, 0);
                } else if (currIndex == 3) {
                    ani = new TranslateAnimation(position_three, position_two, 0,
                            0);
                }
                currIndex = 2;
                break;
            case 3:
                search_detail.setTextColor(getResources().getColor(
                        R.color.selector_blue_text_button));
                search_three_day.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_all.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                search_one_day.setTextColor(getResources().getColor(
                        R.color.selector_gray_text_button));
                date_pick.setVisibility(View.GONE);

                if (currIndex == 0) {
                    ani = new TranslateAnimation(offset, position_three, 0, 0);
                } else if (currIndex == 1) {
                    ani = new TranslateAnimation(position_one, position_three,
                            0, 0);
                } else if (currIndex == 2) {
                    ani = new TranslateAnimation(position_two, position_three,
                            0, 0);
                }
                currIndex = 3;
                break;
        }

        if (ani != null) {
            // fillAfter keeps the cursor at the end position, because the translation does not
            // move its layout position.
            ani.setFillAfter(true);
            ani.setDuration(300);
            cursor.startAnimation(ani);
        }
    }

    /**
     * Marks or clears the waited flag for the kind of the latest query.
     */
    public void setIsWaiteList(boolean isWaite) {
        setiswaite(currnetTime, isWaite);
    }

    /**
     * For the current kind, checks the other kinds' waited flags in a fixed order and consumes the
     * first one set, dropping the reply. If none is set, it clears the current kind's own flag and
     * accepts the reply. Each call clears at most one flag. For example, with currnetTime 1 and
     * isWaite_0 set, the next reply is dropped and the one after is accepted. For kind 3 the order
     * is 0, 2, 1.
     */
    private boolean isRetutn() {
        if (currnetTime == 0) {
            if (isWaite_1) {
                isWaite_1 = false;
                return true;
            } else if (isWaite_2) {
                isWaite_2 = false;
                return true;
            } else if (isWaite_3) {
                isWaite_3 = false;
                return true;
            } else {
                isWaite_0 = false;
                return false;
            }
        } else if (currnetTime == 1) {
            if (isWaite_0) {
                isWaite_0 = false;
                return true;
            } else if (isWaite_2) {
                isWaite_2 = false;
                return true;
            } else if (isWaite_3) {
                isWaite_3 = false;
                return true;
            } else {
                isWaite_1 = false;
                return false;
            }
        } else if (currnetTime == 2) {
            if (isWaite_0) {
                isWaite_0 = false;
                return true;
            } else if (isWaite_1) {
                isWaite_1 = false;
                return true;
            } else if (isWaite_3) {
                isWaite_3 = false;
                return true;
            } else {
                isWaite_2 = false;
                return false;
            }
        } else {
            if (isWaite_0) {
                isWaite_0 = false;
                return true;
            } else if (isWaite_2) {
                isWaite_2 = false;
                return true;
            } else if (isWaite_1) {
                isWaite_1 = false;
                return true;
            } else {
                isWaite_3 = false;
                return false;
            }
        }
    }

    /**
     * Kinds outside 0 to 3 change nothing.
     */
    public void setiswaite(int state, boolean isWaite) {
        switch (state) {
            case 0:
                isWaite_0 = isWaite;
                break;
            case 1:
                isWaite_1 = isWaite;
                break;
            case 2:
                isWaite_2 = isWaite;
                break;
            case 3:
                isWaite_3 = isWaite;
                break;
        }
    }

    /**
     * Starts a fresh search of the given kind. Kinds 0 and 1 cover one and three days, kind 3
     * reruns the custom range, and every other value, 2 included, falls to default and searches
     * all records. The default label sits before case 3, but switch matching goes by label, so 3
     * still reaches its own case.
     */
    public void searchPlaybackFile(int state) {
        switch (state) {
            case 0:
                currnetTime = 0;
                isLoadingChange = true;
                this.list.clear();
                adapter.notifyDataSetChanged();
                setViewByReason(LOAD_VIEW_LOADING);
                selected_condition = 0;
                searchByTime(1);

                updateCondition();
                break;
            case 1:
                currnetTime = 1;
                isLoadingChange = true;
                this.list.clear();
                adapter.notifyDataSetChanged();
                setViewByReason(LOAD_VIEW_LOADING);
                selected_condition = 1;
                searchByTime(3);
                updateCondition();
                break;
            default:
                currnetTime = 2;
                isLoadingChange = true;
                this.list.clear();
                adapter.notifyDataSetChanged();
                setViewByReason(LOAD_VIEW_LOADING);
                selected_condition = 2;
                searchAllRecord();
                updateCondition();
                break;
            // Reads the range from the startTime and endTime fields and returns silently, with no
            // toast, when a field is empty, unparsable or out of order. The pending count has
            // already been raised at that point.
            case 3:
                currnetTime = 3;
                isLoadingChange = true;
                list.clear();
                adapter.notifyDataSetChanged();
                waitload++;
                String s_start = startTime.getText().toString();
                if (s_start.equals("")) {
                    return;
                }
                String s_end = endTime.getText().toString();
                if (s_end.equals("")) {
                    return;
                }
                setViewByReason(LOAD_VIEW_LOADING);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    start = sdf.parse(startTime.getText().toString());
                    end = sdf.parse(endTime.getText().toString());
                    if (start.after(end)) {
                        return;
                    } else {
                        RecordAdapter.setStartTime(start);
                        P2PCore.getInstance().getPlayBackListFile(
                                contact.getRealContactID(),
                                contact.contactPassword,
                                start, end);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Prompts for a format only when three conditions hold: Utils.comparedDateIsMore returns true
     * for the time stored when the prompt was last declined, with 1; more than one zero-time entry
     * has been counted; and bit 0x1 of option0 is set. Showing the prompt resets the count, so
     * another prompt needs two new zero-time entries.
     */
    public void toShowTFFormat() {
        if (Utils.comparedDateIsMore(SharedPreferencesManager.getInstance()
                .getCancleFormatTFTime(mContext, contact.getRealContactID()), 1)) {
            if (timeIsZeroCount > 1) {
                if ((option0 & 0x1) == 0x1) {
                    showTFFormat();
                    timeIsZeroCount = 0;
                }
            }
        }
    }

    /**
     * 判断时间是否为0
     */
    private boolean timeIsZero(String time) {
        // null, an empty string, or a missing bracket all count as zero. Otherwise the characters
        // from just after the first "(" up to one before the first ")" are parsed, so "x(120)"
        // yields "12". Text that does not parse as an int is treated as 0.
        if (time == null) return true;
        if (time.equals("")) return true;
        int start = time.indexOf("(");
        if (start == -1) return true;
        int end = time.indexOf(")");
        if (end == -1) return true;
        start += 1;
        end -= 1;
        String r = "";
        int value = 0;
        try {
            r = time.substring(start, end);
            value = Integer.parseInt(r);
        } catch (NumberFormatException numberFormatException) {
            value = 0;
        }
        if (value == 0) return true;
        return false;
    }

    /**
     * True from the moment a format command is sent until RET_GET_SD_CARD_FORMAT arrives; while
     * set, taps on the list are ignored.
     */
    boolean isFormatTF = false;

    /**
     * Yes sends the format command, shows a loading dialog with a 15-second timeout that toasts a
     * network error, and blocks row taps. No, or cancelling the dialog, stores the current time
     * for this device as the decline time that toShowTFFormat checks.
     */
    private void showTFFormat() {
        final ConfirmOrCancelDialog tfFormatDialog = new ConfirmOrCancelDialog(mContext, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        tfFormatDialog.setTitle(R.string.tf_damage_to_format);
        tfFormatDialog.setTextNo(mContext.getResources().getString(R.string.cancel));
        tfFormatDialog.setTextYes(mContext.getResources().getString(R.string.format));
        tfFormatDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tfFormatDialog.dismiss();
                P2PCore.getInstance().formatSdCard(contact.getRealContactID(), contact.getPassword(), 0x10);
                showLoadingDialog(null, 0);
                dialog.setTimeOut(15000);
                dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(mContext, R.string.net_error);
                    }
                });
                isFormatTF = true;
            }
        });
        tfFormatDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tfFormatDialog.dismiss();
                SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
            }
        });
        tfFormatDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        SharedPreferencesManager.getInstance().putCancleFormatTFTime(mContext, contact.getRealContactID(), System.currentTimeMillis());
                    }
                });
        tfFormatDialog.show();
    }

    /**
     * State codes passed to setViewByReason; each one picks a layout for the list's empty view.
     */
    private final int LOAD_VIEW_LOADING = 0;
    private final int LOAD_VIEW_FOULT = 1;
    private final int LOAD_VIEW_NOSDCARD = 2;
    private final int LOAD_VIEW_NOVIDEO = 3;

    /**
     * Inflates the layout for the state and attaches it as the list's empty view, which the
     * ListView shows only while it has no rows. An unknown state returns without changing
     * anything.
     */
    private void setViewByReason(int state) {
        View view = null;
        switch (state) {
            case LOAD_VIEW_LOADING:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.fragment_loading, null);
                break;
            case LOAD_VIEW_FOULT:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.fragment_fault, null);
                break;
            case LOAD_VIEW_NOSDCARD:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.fragment_nosdcard, null);
                TextView textView = view.findViewById(R.id.tv_start_cloud_storage);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The underlined cloud-storage link appears only when VasGetInfoUtils reports
                // support. Tapping it sets isClickToStartBtn so that a later device-info reply can
                // open the purchase page.
                if (VasGetInfoUtils.isSupportVas()) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isClickToStartBtn = true;
                            toCloudService("https://vasapi.service.example:10443/vas/index.html");

                        }
                    });
                } else {
                    textView.setVisibility(View.GONE);
                }
                break;
            // Reuses the fault layout and replaces its text with the "no video file" message.
            case LOAD_VIEW_NOVIDEO:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.fragment_fault, null);
                TextView tipsView = view
                        .findViewById(R.id.default_text);
                tipsView.setText(getResources()
                        .getString(R.string.no_video_file));

                break;
            default:
                return;

        }
        setListEmptyView(view);

    }

    /**
     * 进入云服务
     */
    private void toCloudService(String url) {
        // Works only for contacts with add type 1; other contacts get a dialog that opens a help
        // page in ValueAddedWebActivity. If the stored version is null, empty, "0" or "1", the
        // device info is requested and a loading dialog is shown. A 20-second Timer then dismisses
        // that dialog if it is still showing and shows a toast, on the UI thread, as long as an
        // activity is attached. A known version opens the purchase page at once.
        if (contact != null) {
            if (contact.getAddType() == 1) {
                String cur_version = contact.cur_version;
                if (TextUtils.isEmpty(cur_version) || "0".equals(cur_version) || "1".equals(cur_version)) {
                    dialog = new NormalDialog(mContext);
                    dialog.showLoadingDialog2();
                    dialog.setCanceledOnTouchOutside(false);
                    P2PCore.getInstance().getDeviceInfo(contact.contactId, contact.contactPassword);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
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
                    }, 20000);
                } else {
                    toVasServiceBuyPage(url, contact.cur_version);
                }
            } else {
                // This local variable shadows the field dialog, which stays unchanged.
                ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.setTitle(mContext.getResources().getString(R.string.vas_no_master));
                dialog.setTxButton(mContext.getResources().getString(R.string.vas_show_resolvent));
                dialog.setOnComfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, ValueAddedWebActivity.class).putExtra("url", "https://vasapi.service.example:10443/vas//pages/help/reset-add.html"));
                    }
                });
                dialog.show();
            }


        }

    }

    /**
     * Passes the URL, the current device's info, the device list and the user's phone from
     * VasGetInfoUtils to ValueAddedWebActivity, then finishes the hosting activity.
     */
    private void toVasServiceBuyPage(String url, String cur_version) {
        String deviceInfo = VasGetInfoUtils.getCurDeviceInfo(contact);
        String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String curUserPhone = VasGetInfoUtils.getCurUserPhone(mContext);
        getActivity().startActivity(new Intent(getActivity(), ValueAddedWebActivity.class).putExtra("url", url).putExtra("deviceList", deviceList).putExtra("currentDevice", deviceInfo).putExtra("currentTel", curUserPhone));

        getActivity().finish();
    }


    /**
     * Starts the view as GONE, because the ListView switches the empty view's visibility itself.
     * The previous empty view is removed from the list's parent, the new one is added to that
     * parent to fill it, and ev remembers it for the next swap. The list's parent must be a
     * ViewGroup.
     */
    private void setListEmptyView(View view) {
        view.setVisibility(View.GONE);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (ev != null) {
            ((ViewGroup) (list_record.getParent()))
                    .removeView(ev);
        }
        ((ViewGroup) (list_record.getParent())).addView(view);
        ev = view;
        list_record.setEmptyView(view);
    }

    /**
     * A listener that returns false leaves touch handling to the list, so it scrolls and takes
     * taps again.
     */
    public void scrollOn() {
        list_record.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
    }

    /**
     * A listener that returns true consumes every touch, so the list neither scrolls nor takes
     * taps while the wheel picker is shown.
     */
    public void scrollOff() {
        list_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex + 1) {
        }


        if (scrollState == SCROLL_STATE_IDLE
                && lastIndex == visibleLastIndex) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Stores the position one past the last visible row; for example, a first visible row of 5
     * with 4 rows visible gives 9.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount;

    }

    private int visibleItemCount;
    private int visibleLastIndex = 0; // 最后的可视项索引


    /**
     * Cancels the loading dialog from a row tap and clears its flag. It is called on P2P_READY and
     * P2P_REJECT and does nothing if no row has been tapped yet.
     */
    public void closeDialog() {
        if (load_record != null) {
            load_record.cancel();
            isDialogShowing = false;
        }
    }
}
