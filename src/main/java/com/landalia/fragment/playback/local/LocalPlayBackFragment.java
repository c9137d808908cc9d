/*
 * Lists the recordings stored on one camera contact's memory card and starts remote playback of a
 * chosen file. The user picks a range with four tabs: one day, three days, all, or a custom start
 * and end set with wheel pickers. Each search clears the list and asks P2PCore for the files.
 * Results come back as broadcasts that the registered receiver appends to the shared list,
 * discarding stale replies through the per-tab wait flags. Tapping a file shows a loading dialog;
 * accept and ready broadcasts then open the playback activity with the list and the tapped index.
 */
package com.landalia.fragment.playback.local;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.PanormaPlayBackActivity;
import com.landalia.adapter.DateNumericAdapter;
import com.landalia.adapter.RecordAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.wheel.widget.OnWheelScrollListener;
import com.landalia.wheel.widget.WheelView;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.InputPasswordDialog.InputPasswordClickListener;
import com.landalia.widget.NormalDialog.OnNormalDialogTimeOutListner;
import com.liveeye.R;
import com.p2p.core.P2PView;
import com.p2p.core.P2PCore;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LocalPlayBackFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener,
		OnScrollListener {

	/**
	 * Values for selected_Date; they choose which text field updateSearchEdit writes the wheel
	 * date into.
	 */
	public static final int START_TIME = 0;
	public static final int END_TIME = 1;
	int selected_Date;
	private View view;

	EditText startTime, endTime;
	Button search_btn, date_cancel;
	LinearLayout date_pick;

	WheelView date_year, date_month, date_day, date_hour, date_minute;
	TextView search_detail, search_one_day, search_three_day, search_all;

	Date start, end;
	ListView list_record;
	RecordAdapter adapter;

	Contact contact;

	/**
	 * Set to the host activity in onCreateView. Static, so it holds whichever instance was created
	 * last.
	 */
	public static Context mContext;
	HeaderView header_img;
	private TextView contactName;
	/**
	 * Index of the tapped row, set in the item click handler and sent to the playback activity
	 * once the P2P_READY broadcast arrives.
	 */
	public static int currentFile = 0;
	public String currentFileName;

	View ev;
	RelativeLayout layout_loading;
	InputPasswordDialog inputPwdDialog;
	/**
	 * True while the date picker is shown; the custom-search tab only opens the picker when this
	 * is false.
	 */
	boolean isDpShow = false;

	boolean isSearchLayoutShow = false;
	private boolean mIsReadyCall = false;
	/**
	 * Must be called before the view is created, because initComponent reads contact's id and name
	 * right away.
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_playback_local, container, false);
		mContext = getActivity();
		initComponent();
		initWidth();
		// Starts on the one-day tab: searchByTime(1) sends the first request, updateCondition
		// colours the tab, and the loading view is shown while the list is empty.
		selected_condition = 0;
		isLoadingChange = true;
		searchByTime(1);
		updateCondition();
		setViewByReason(LOAD_VIEW_LOADING);
		return view;
	}

	/**
	 * Binds widgets and listeners. It also needs contact to be set and builds the wheels before
	 * the list is wired up.
	 */
	public void initComponent(){
		search_btn = (Button) view.findViewById(R.id.search_btn);
		date_cancel = (Button) view.findViewById(R.id.date_cancel);
		date_pick = (LinearLayout) view.findViewById(R.id.date_pick);
		search_detail = (TextView)view.findViewById(R.id.search_detail);
		search_one_day = (TextView)view.findViewById(R.id.search_one_day);
		search_three_day = (TextView)view.findViewById(R.id.search_three_day);
		search_all = (TextView)view.findViewById(R.id.search_all);
		cursor = (ImageView) view.findViewById(R.id.cursor);
		
		// Alpha runs from 0 to 255, so 230 keeps the picker background about 90% opaque.
		date_pick.getBackground().setAlpha(230);

		startTime = (EditText) view.findViewById(R.id.start_time);
		endTime = (EditText) view.findViewById(R.id.end_time);
		contactName = (TextView)view.findViewById(R.id.contactName);
		header_img = (HeaderView)view.findViewById(R.id.header_img);
		header_img.updateImage(contact.contactId,false);
		contactName.setText(contact.contactName);
		list_record = (ListView) view.findViewById(R.id.list_view);

		layout_loading = (RelativeLayout)view.findViewById(R.id.layout_loading);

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
		// No input type means no soft keyboard; the fields are only filled by updateSearchEdit
		// from the wheels.
		startTime.setInputType(InputType.TYPE_NULL);
		endTime.setInputType(InputType.TYPE_NULL);
		initWheel();
		list_record.setAdapter(adapter);
		list_record.setOnScrollListener(this);
		list_record.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while a card format started from showTFFormat is running; the
				// format result broadcast clears the flag.
				if (!isFormatTF) {
					load_view = LayoutInflater.from(mContext).inflate(
							R.layout.dialog_load_record, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					load_record = builder.create();
					load_record.show();
					isDialogShowing = true;
					load_record.setContentView(load_view);
					// Back cancels the loading dialog and rejects the pending P2P call, so the
					// connection is not left waiting. The key is consumed either way.
					load_record.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							boolean flag = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN
									&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
								if (isDialogShowing) {
									load_record.cancel();
									isDialogShowing = false;
									P2PCore.getInstance().reject();
								}
								flag = true;
							}
							return flag;
						}
					});
					// The dialog content is fixed at 222 x 130 dp, converted to pixels for the
					// current screen density.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							Utils.dip2px(mContext, 222),
							Utils.dip2px(mContext, 130));
					load_view.setLayoutParams(params);
					ImageView loadImage = (ImageView) load_view
							.findViewById(R.id.load_record_img);
					final AnimationDrawable anim = (AnimationDrawable) loadImage
							.getDrawable();
					// The frame animation is started from a pre-draw callback, which fires once
					// the image is about to draw; the listener returns true so drawing goes ahead.
					OnPreDrawListener preDrawListener = new OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							anim.start();
							return true;
						}
					};
					loadImage.getViewTreeObserver().addOnPreDrawListener(
							preDrawListener);
					// Records the tapped index and marks the contact as the current P2P call, so
					// later accept and ready broadcasts act on this file.
					currentFile = position;
					com.landalia.P2PConnect.setCurrent_state(1);
					com.landalia.P2PConnect.setCurrent_call_id(contact.contactId);
				}
			}
		});

	}

	/**
	 * Splits the screen width into four tab slots for the cursor under the tabs, and resets its
	 * left margin to 0.
	 */
	private void initWidth(){
		cursorWidth = cursor.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		layout.leftMargin = 0;
		cursor.setLayoutParams(layout);
		// Example: width 1080 and cursor 100 give slot 270, offset (270 - 100) / 2 = 85, and slot
		// starts 270, 540 and 810.
		offset = (int) (((screenW / 4.0) - cursorWidth) / 2);
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
	}

	/**
	 * Each wheel's item index is its value minus the adapter's first value, so updateStatus and
	 * updateSearchEdit add those bases back.
	 */
	public void initWheel(){
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		date_year = (WheelView) view.findViewById(R.id.date_year);
		DateNumericAdapter numericWheelAdapter1 = new DateNumericAdapter(
				mContext, 2010, 2036);
		date_year.setViewAdapter(numericWheelAdapter1);
		// The year wheel covers 2010 to 2036, so item index = year - 2010; for example 2024
		// becomes item 14.
		date_year.setCurrentItem(curYear - 2010);
		date_year.addScrollingListener(scrolledListener);
		// Cyclic wheels wrap around, so scrolling past the last value returns to the first.
		date_year.setCyclic(true);

		int curMonth = c.get(Calendar.MONTH) + 1;
		date_month = (WheelView) view.findViewById(R.id.date_month);
		numericWheelAdapter1 = new DateNumericAdapter(mContext, 1, 12);
		date_month.setViewAdapter(numericWheelAdapter1);
		date_month.setCurrentItem(curMonth - 1);
		date_month.addScrollingListener(scrolledListener);
		date_month.setCyclic(true);

		int curDay = c.get(Calendar.DAY_OF_MONTH);
		date_day = (WheelView) view.findViewById(R.id.date_day);
		numericWheelAdapter1 = new DateNumericAdapter(mContext, 1, 31);
		date_day.setViewAdapter(numericWheelAdapter1);
		date_day.setCurrentItem(curDay - 1);
		date_day.addScrollingListener(scrolledListener);
		date_day.setCyclic(true);

		int curHour = c.get(Calendar.HOUR_OF_DAY);
		date_hour = (WheelView) view.findViewById(R.id.date_hour);
		numericWheelAdapter1 = new DateNumericAdapter(mContext, 0, 23);
		date_hour.setViewAdapter(numericWheelAdapter1);
		// Hours and minutes start at 0, so their item index is the value itself.
		date_hour.setCurrentItem(curHour);
		date_hour.addScrollingListener(scrolledListener);
		date_hour.setCyclic(true);

		int curMinute = c.get(Calendar.MINUTE);
		date_minute = (WheelView) view.findViewById(R.id.date_minute);
		numericWheelAdapter1 = new DateNumericAdapter(mContext, 0, 59);
		date_minute.setViewAdapter(numericWheelAdapter1);
		date_minute.setCurrentItem(curMinute);
		date_minute.addScrollingListener(scrolledListener);
		date_minute.setCyclic(true);
	}

	/**
	 * True only while a wheel is moving; both listener callbacks set it before refreshing.
	 */
	private boolean wheelScrolled = false;
	/**
	 * Shared by all five wheels. Both the start and the end of a scroll refresh the day range and
	 * rewrite the selected text field.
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
	 * Fits the day wheel to the chosen month: 31, 30, or 28/29 days for February. If the current
	 * day is past the new month's end, it scrolls the day wheel before swapping in the shorter
	 * adapter.
	 */
	public void updateStatus() {
		int year_num = date_year.getCurrentItem();
		int month_num = date_month.getCurrentItem();
		int month = month_num + 1;
		boolean isLeapyear = false;

		if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
			date_day.setViewAdapter(new DateNumericAdapter(mContext, 1, 31));
		}else{
			if (2 == month) {
				// Gregorian rule: centuries are leap only when divisible by 400, other years when
				// divisible by 4. Item 10 gives 2020, a leap year with 29 days; item 9 gives 2019,
				// with 28.
				int fyear = year_num + 2010;
				if (fyear % 100 == 0) {
					if (fyear % 400 == 0) {
						isLeapyear = true;
					}
				} else {
					if (fyear % 4 == 0) {
						isLeapyear = true;
					}
				}
				if (isLeapyear) {
					// Item index 28 is day 29, so in a leap February only day 30 or 31 triggers
					// the scroll.
					if (date_day.getCurrentItem() > 28) {
						date_day.scroll(30, 2000);
					}
					date_day.setViewAdapter(new DateNumericAdapter(mContext, 1,
							29));
				} else {
					if (date_day.getCurrentItem() > 27) {
						date_day.scroll(30, 2000);
					}
					date_day.setViewAdapter(new DateNumericAdapter(mContext, 1,
							28));
				}
			} else {
				// In a 30-day month only item 30, which is day 31, is out of range.
				if (date_day.getCurrentItem() > 29) {
					date_day.scroll(30, 2000);
				}
				date_day.setViewAdapter(new DateNumericAdapter(mContext, 1, 30));
			}
		}


	}

	/**
	 * Builds "yyyy-MM-dd HH:mm" from the wheels, the same pattern the searches parse. Example:
	 * items year 14, month 2, day 4, hour 9, minute 5 give "2024-03-05 09:05".
	 */
	public void updateSearchEdit() {
		Timestamp tt = new Timestamp(System.currentTimeMillis());
		int year_num = date_year.getCurrentItem();
		int month_num = date_month.getCurrentItem();
		int mDay_num = date_day.getCurrentItem();
		int hour = date_hour.getCurrentItem();
		int minute = date_minute.getCurrentItem();

		StringBuilder builder = new StringBuilder();

		int month = month_num + 1;
		int mDay = mDay_num + 1;
		builder.append((year_num + 2010) + "-");
		if (month < 10) {
			builder.append("0" + month + "-");
		} else {
			builder.append(month + "-");
		}

		if (mDay < 10) {
			builder.append("0" + mDay + " ");
		} else {
			builder.append(mDay + " ");
		}
		if (hour < 10) {
			builder.append("0" + hour + ":");
		} else {
			builder.append(hour + ":");
		}

		if (minute < 10) {
			builder.append("0" + minute);
		} else {
			builder.append("" + minute);
		}

		// Writes to whichever field last took focus, as tracked by onFocusChange.
		if (selected_Date == START_TIME) {
			startTime.setText(builder.toString());
		} else {
			endTime.setText(builder.toString());
		}
	}

	/**
	 * Stored from each file-list broadcast; toShowTFFormat only offers a format when its lowest
	 * bit is set.
	 */
	private byte option0;

	/**
	 * Listens for file-list results and their acks, P2P call events, and card format results and
	 * acks. It sets receiverIsReg so the lifecycle methods register only once.
	 */
	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.liveeye.ACK_RET_GET_PLAYBACK_FILES");
		filter.addAction("com.liveeye.RET_GET_PLAYBACK_FILES");
		filter.addAction("com.liveeye.P2P_ACCEPT");
		filter.addAction("com.liveeye.P2P_READY");
		filter.addAction("com.liveeye.P2P_REJECT");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("com.liveeye.RET_GET_SD_CARD_FORMAT");
		filter.addAction("com.liveeye.ACK_GET_SD_CARD_FORMAT");
		// From Android 13 (TIRAMISU) a non-exported receiver is requested, so apps other than this
		// one cannot deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		receiverIsReg = true;
	}

	/**
	 * Runs every reply for this screen: file lists fill the list, acks handle password, network
	 * and permission outcomes, P2P events drive playback, and format replies report card
	 * formatting.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.liveeye.RET_GET_PLAYBACK_FILES")) {
				String[] recordList = (String[]) intent
						.getCharSequenceArrayExtra("recordList");
				// Missing extras default to -1.
				option0 = intent.getByteExtra("option0", (byte) -1);
				byte option1 = intent.getByteExtra("option1", (byte) -1);
				// An option1 of 82 switches the empty view to the no-card screen and skips the
				// list update.
				if (option1 != -1 && option1 == (byte) 82) {
					setViewByReason(2);
				} else if (!isRetutn()) {
					for (String fileName : recordList) {
						// Names already in the list are skipped, so repeated or overlapping
						// replies add no duplicates.
						if (!list.contains(fileName)) {
							// Counts at most two zero-length entries; toShowTFFormat needs more
							// than one to offer a format.
							if (timeIsZeroCount < 2 && timeIsZero(fileName)) {
								timeIsZeroCount++;
							}
							list.add(fileName);
						}
					}
					toShowTFFormat();
					// Sets the no-video screen as the empty view; the list view shows it only
					// while the adapter holds no items.
					setViewByReason(3);
					// waitload counts the requests sent. Each reply consumes one and refreshes the
					// adapter; once none are left, the loading layout is hidden instead.
					if (waitload > 0) {
						isLoadingChange = false;
						waitload--;
						adapter.notifyDataSetChanged();
					} else {
						if (adapter != null)
							;

						layout_loading.setVisibility(View.GONE);
					}
				}
			} else if (action
					.equals("com.liveeye.ACK_RET_GET_PLAYBACK_FILES")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					// A new password dialog is opened only if none is showing, so repeated acks do
					// not stack dialogs.
					if (inputPwdDialog == null || !inputPwdDialog.isShowing()) {
						inputPwdDialog = new InputPasswordDialog(mContext);
						inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
						inputPwdDialog.setContactId(contact.contactId);
						inputPwdDialog.show();
					}
				} else if (result == 9998) {
					Log.e("my", "net error resend:set npc time");
					// Clearing the counter and showing the fault screen ends the wait for this
					// request.
					waitload = 0;
					setViewByReason(1);
				} else if (result == 9996) {
					// The host activity is closed first, and a toast then reports the missing
					// permission.
					getActivity().finish();
					T.showShort(mContext,
							R.string.insufficient_permissions);
				}
			} else if (action.equals("com.liveeye.P2P_ACCEPT")) {
				// The type array needs at least two values, type then mode, or the broadcast is
				// ignored.
				int[] result = intent.getIntArrayExtra("type");
				if (result == null || result.length < 2) {
					return;
				}
				P2PView.type = result[0];
				P2PView.mode = result[1];
				P2PCore.getInstance().startPlayback(2);
			} else if (action.equals("com.liveeye.P2P_READY")) {
				// Launches the playback activity with the whole file list and the tapped index.
				// FLAG_ACTIVITY_NEW_TASK is set on the intent, and the loading dialog is closed
				// afterwards.
				Intent in = new Intent();
				in.setClass(getActivity(), PanormaPlayBackActivity.class);
				in.putExtra("type", 2);
				in.putStringArrayListExtra("playbacklist", list);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.putExtra("currentFile", currentFile);
				in.putExtra("currentFileName", currentFileName);
				in.putExtra("contact", contact);
				startActivity(in);
				closeDialog();
			} else if (action.equals("com.liveeye.P2P_REJECT")) {
				// The loading dialog is closed before the call is rejected.
				closeDialog();
				P2PCore.getInstance().reject();
			} else if (action.equals("com.liveeye.RET_GET_SD_CARD_FORMAT")) {
				int result = intent.getIntExtra("result", -1);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Any format reply ends the format state, so file taps work again.
				isFormatTF = false;
				// 80 closes the screen after a successful format.
				if (result == 80) {//格式化成功
					getActivity().finish();
					T.showShort(mContext, R.string.sd_format_success);
				}else if (result == 81) {//格式化失败
					T.showShort(mContext, R.string.sd_format_fail);
				}else if (result == 82) {
					setViewByReason(2);
					T.showShort(mContext, R.string.sd_no_exist);
				}else if (result==103) {
					T.showShort(mContext, R.string.being_video);
				}
			}else if (action.equals("com.liveeye.ACK_GET_SD_CARD_FORMAT")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					T.showShort(mContext, R.string.password_error);
				}else if (result==9998) {
					// Re-sends the same format command, with the contact's password and value 16,
					// as in showTFFormat.
					P2PCore.getInstance().setSdFormat(contact.getRealContactID(), contact.getPassword(), 16);
				}else if (result == 9996) {
					T.showShort(mContext,
							R.string.insufficient_permissions);
				}
			}
		}

	};

	/**
	 * Checks the password entered after a 9999 ack. It stores the plain and encrypted forms on the
	 * contact from FList, pushes the change to the device list, and reruns the current tab's
	 * search.
	 */
	InputPasswordClickListener inputPwdClickListener = new InputPasswordClickListener() {
		@Override
		public void onOkClick(String id, String password) {
			// Null and empty input only show a toast, and the dialog stays open for another try.
			if (password != null && !password.equals("")) {
				// Passwords longer than 30 characters are refused before encryption.
				if (password.length() > 30) {
					T.showShort(mContext,
							R.string.device_password_invalid);
				} else {
					String conPwd = P2PCore.getInstance().encryptPassword(password);
					// When no stored contact matches the id, nothing is saved or searched, but the
					// dialog is still dismissed.
					Contact temp = FList.getInstance().isContact(id);
					if (temp != null) {
						temp.userPassword = password;
						temp.contactPassword = conPwd;
						temp.defenceState = 2;
						FList.getInstance().update(temp);
						NetDeviceOptioner.getInstance().modifyDevice(temp);
						contact = temp;
						T.showShort(mContext, R.string.set_wifi_success);
						// currnetTime picks the same range again: 0 one day, 1 three days, 2 all,
						// 3 custom.
						searchPlaybackFile(currnetTime);
					}
					if (inputPwdDialog != null) {
						inputPwdDialog.dismiss();
						inputPwdDialog = null;
					}
				}

			} else {
				T.showShort(mContext, R.string.not_empty);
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
	 * The focus flag is not checked, so both gaining and losing focus on a field select it and
	 * turn it blue.
	 */
	public void onFocusChange(View v, boolean f) {
		switch (v.getId()) {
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
		default:
			break;
		}

	}

	/**
	 * Guards against registering the receiver twice, or unregistering one that is not registered.
	 */
	boolean receiverIsReg;

	/**
	 * Unregisters on pause so the broadcasts stop while the screen is in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (receiverIsReg) {
			receiverIsReg = false;
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStart has usually registered already; this covers a resume after onPause.
		if (!receiverIsReg) {
			regFilter();
		}
	}

	/**
	 * Tab clicks re-enable list touches and run the matching search. The custom tab opens the
	 * picker, and the search button runs the custom range.
	 */
	public void onClick(View V) {
		switch (V.getId()) {
           case R.id.back_btn:
    		getActivity().finish();
            break;
		case R.id.search_one_day:
			scrollOn();
			searchPlaybackFile(ONE_DAY);
			break;
		case R.id.search_three_day:
			scrollOn();
			searchPlaybackFile(THREE_DAYS);
			break;
		case R.id.search_all:
			scrollOn();
			searchPlaybackFile(ALL);
			break;
		case R.id.search_detail:
			selected_condition = 3;
			updateCondition();
			// Giving the start field focus makes wheel changes fill the start time first.
			startTime.requestFocus();
			Log.e("dxsTest", "isDpShow:" + isDpShow);
			if (!isDpShow) {
				showDatePick();
			}
			break;
		case R.id.date_cancel:
			hideDatePick();
			break;
		// The list is cleared and waitload raised before validation. An empty field or a reversed
		// range shows a toast and leaves the picker open.
		case R.id.search_btn:
			currnetTime = 3;
			isLoadingChange = true;
			list.clear();
			adapter.notifyDataSetChanged();
			waitload++;
			if(startTime.getText().toString().equals("")){
				T.showShort(mContext, R.string.search_error1);
				break;
			}
			if(endTime.getText().toString().equals("")){
				T.showShort(mContext, R.string.search_error2);
				break;
			}
			// Reason 0 is the loading empty view.
			setViewByReason(0);   
			String strStartTime = startTime.getText().toString();
			String strEndTime = endTime.getText().toString();
			String data_Format = "yyyy-MM-dd HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(data_Format);
			try {
				start = sdf.parse(strStartTime);
				end = sdf.parse(strEndTime);
				//判断开始时间和结束时间的有效性
				if(start.after(end)){
					T.showShort(mContext, R.string.search_error3);
					break;
				}
				// Static on RecordAdapter, so every adapter instance sees the same range start.
				RecordAdapter.setStartTime(start);
				
				P2PCore.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Hidden even when parsing fails, but not after the validation breaks above.
			hideDatePick();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the picker with a slide-in and blocks list touches underneath it.
	 */
	public void showDatePick() {
		isDpShow = true;
		date_pick.setVisibility(View.VISIBLE);
		/* 设置动画效果 */
		Animation pickIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_bottom);
		date_pick.startAnimation(pickIn);
		scrollOff();
	}

	/**
	 * Sets the visibility to GONE right after starting the slide-out, then restores list touches.
	 */
	public void hideDatePick() {
		isDpShow = false;
		Animation pickOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_top);
		date_pick.startAnimation(pickOut);
		date_pick.setVisibility(View.GONE);
		scrollOn();
	}

	public void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
		// Marks playback mode in P2PConnect; onDestroy clears the flag.
		com.landalia.P2PConnect.setPlayBack(true);
		if (!receiverIsReg) {
			regFilter();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		com.landalia.P2PConnect.setPlayBack(false);
	}


	/**
	 * The same values index the tabs, selected_condition, currnetTime and the four wait flags.
	 */
	private static final int ONE_DAY = 0;
	private static final int THREE_DAYS = 1;
	private static final int ALL = 2;
	private static final int CUSTOM = 3;

	/**
	 * Requests files from now back to day * 24 hours ago. Without a stored password it closes the
	 * screen instead.
	 */
	public void searchByTime(int day) {
		waitload++;
		if (contact.contactPassword == null || contact.contactPassword.equals("")) {
			getActivity().finish();
			T.showShort(mContext, R.string.password_error);
			return;
		}

		Date end;
		Date start;
		String data_Format = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(data_Format);
		end = new Date(System.currentTimeMillis());
		// day = 1 gives start = now - 86,400,000 ms; day = 3 gives 259,200,000 ms.
		start = new Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24
				* day);
		RecordAdapter.setStartTime(start);
		P2PCore.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end);
	}

	/**
	 * Asks for every recording, from the epoch up to a fixed end date.
	 */
	public void searchAllRecord() {
		waitload++;
		if (contact.contactPassword == null || contact.contactPassword.equals("")) {
			getActivity().finish();
			T.showShort(mContext, R.string.password_error);
			return;
		}
		Date start;
		Date end;
		String data_Format = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(data_Format);

		// Date(0) is 1970-01-01 UTC, the earliest time Date can express as a non-negative count.
		start = new Date(0);
		try {
			// Parsed with the default time zone; a ParseException skips the request but keeps the
			// waitload increment.
			end = sdf.parse("2035-12-30 23:59");
			RecordAdapter.setStartTime(start);
			P2PCore.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	ImageView cursor;
	private int offset = 0;
	/**
	 * Tab under the cursor; updateCondition animates from this slot to the new one, then stores
	 * the new index.
	 */
	private int currIndex = 0;
	private int cursorWidth;
	/** 屏幕分割后第一部分的位置 */
	private int position_one;
	/** 屏幕分割后第二部分的位置 */
	private int position_two;
	/** 屏幕分割后第三部分的位置 */
	private int position_three;
	/**
	 * Tab chosen for the next updateCondition.
	 */
	private int selected_condition = 0;

	/**
	 * Colours the selected tab blue and the others grey. It shows the picker only for the custom
	 * tab, and slides the cursor from the old slot to the new one.
	 */
	public void updateCondition() {
		Animation animation = null;
		Log.e("e", currIndex + ":index");
		switch (selected_condition) {
		case ONE_DAY:
			search_one_day.setTextColor(getResources().getColor(
					R.color.selector_blue_text_button));
			search_three_day.setTextColor(getResources().getColor(
					R.color.selector_gray_text_button));
			search_all.setTextColor(getResources().getColor(
					R.color.selector_gray_text_button));
			search_detail.setTextColor(getResources().getColor(
					R.color.selector_gray_text_button));
			date_pick.setVisibility(View.GONE);
			// The one-day slot ends at x = 0, matching the cursor's left margin of 0 set in
			// initWidth.
			if (currIndex == 1) {
				animation = new TranslateAnimation(position_one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(position_three, 0, 0, 0);
			}
			currIndex = ONE_DAY;
			break;
		case THREE_DAYS:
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
				// Example with the initWidth numbers: moving from tab 0 to 1 animates x from 85 to
				// 270.
				animation = new TranslateAnimation(offset, position_one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, position_one,
						0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(position_three,
						position_one, 0, 0);
			}
			currIndex = THREE_DAYS;
			break;
		case ALL:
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
				animation = new TranslateAnimation(offset, position_two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(position_one, position_two,
						0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(position_three,
						position_two, 0, 0);
			}
			currIndex = ALL;
			break;
		case CUSTOM:
			search_detail.setTextColor(getResources().getColor(
					R.color.selector_blue_text_button));
			search_three_day.setTextColor(getResources().getColor(
					R.color.selector_gray_text_button));
			search_all.setTextColor(getResources().getColor(
					R.color.selector_gray_text_button));
			search_one_day.setTextColor(getResources().getColor(
					R.color.selector_gray_text_button));
			date_pick.setVisibility(View.VISIBLE);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, position_three, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(position_one,
						position_three, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two,
						position_three, 0, 0);
			}
			currIndex = CUSTOM;
			break;
		default:
			break;
		}
		// Reselecting the current tab leaves animation null, so the cursor does not move.
		// fillAfter keeps the cursor at its end position for the 300 ms move.
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	boolean isDialogShowing = false;
	View load_view;
	AlertDialog load_record;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount();
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex + 1) {
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& itemsLastIndex == visibleLastIndex) {
			String data_Format = "yyyy-MM-dd HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(data_Format);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index after the last visible row; for example, first 5 with 7 visible gives 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	private int visibleItemCount;
	private int visibleLastIndex = 0;
	boolean isLoadingChange = false;
	/**
	 * Tab whose results are currently expected, using the ONE_DAY to CUSTOM values.
	 */
	private int currnetTime = 0;
	/**
	 * Requests still awaiting a reply; the file-list handler counts it down.
	 */
	int waitload = 0;

	/**
	 * One flag per tab, set through setIsWaiteList and consumed by isRetutn.
	 */
	private boolean isWaite_0 = false;
	private boolean isWaite_1 = false;
	private boolean isWaite_2 = false;
	private boolean isWaite_3 = false;

	/**
	 * Marks the current tab as waiting or not.
	 */
	public void setIsWaiteList(boolean isWaite) {
		setiswaite(currnetTime, isWaite);
	}

	/**
	 * Decides whether to drop a reply. If another tab's flag is set, that flag is cleared and true
	 * is returned. Otherwise the current tab's flag is cleared and false lets the reply through.
	 * Example: currnetTime 1 with isWaite_0 set clears it and drops one reply.
	 */
	private boolean isRetutn() {
		boolean isReturn = true;
		if (currnetTime == 0) {
			if (isWaite_1) {
				isWaite_1 = false;
			} else if (isWaite_2) {
				isWaite_2 = false;
			} else if (isWaite_3) {
				isWaite_3 = false;
			} else {
				isWaite_0 = false;
				isReturn = false;
			}

		} else if (currnetTime == 1) {
			if (isWaite_0) {
				isWaite_0 = false;
			} else if (isWaite_2) {
				isWaite_2 = false;
			} else if (isWaite_3) {
				isWaite_3 = false;
			} else {
				isWaite_1 = false;
				isReturn = false;
			}

		} else if (currnetTime == 2) {
			if (isWaite_0) {
				isWaite_0 = false;
			} else if (isWaite_1) {
				isWaite_1 = false;
			} else if (isWaite_3) {
				isWaite_3 = false;
			} else {
				isWaite_2 = false;
				isReturn = false;
			}
		} else {
			// The custom tab checks the other flags in the order 0, 2, 1.
			if (isWaite_0) {
				isWaite_0 = false;
			} else if (isWaite_2) {
				isWaite_2 = false;
			} else if (isWaite_1) {
				isWaite_1 = false;
			} else {
				isWaite_3 = false;
				isReturn = false;
			}
		}
		return isReturn;
	}

	/**
	 * Sets the flag for the given tab value; other values change nothing.
	 */
	public void setiswaite(int currnetTime2, boolean iswaite) {
		switch (currnetTime2) {
		case ONE_DAY:
			isWaite_0 = iswaite;
			break;
		case THREE_DAYS:
			isWaite_1 = iswaite;
			break;
		case ALL:
			isWaite_2 = iswaite;
			break;
		// Falling into default does nothing more, as default only breaks.
		case CUSTOM:
			isWaite_3 = iswaite;
		default:
			break;
		}
	}

	/**
	 * Resets the list and loading state, then issues the search for the tab. Values other than the
	 * four constants fall to the ALL branch.
	 */
	public void searchPlaybackFile(int type) {
		switch (type) {
		case ONE_DAY:
			currnetTime = 0;
			isLoadingChange = true;
			list.clear();
			adapter.notifyDataSetChanged();
			setViewByReason(LOAD_VIEW_LOADING);
			selected_condition = 0;
			searchByTime(1);
			updateCondition();
			break;
		case THREE_DAYS:
			currnetTime = 1;
			isLoadingChange = true;
			list.clear();
			adapter.notifyDataSetChanged();
			setViewByReason(LOAD_VIEW_LOADING);
			selected_condition = 1;
			searchByTime(3);
			updateCondition();
			break;
		case ALL:
		default:
			currnetTime = 2;
			isLoadingChange = true;
			list.clear();
			adapter.notifyDataSetChanged();
			setViewByReason(LOAD_VIEW_LOADING);
			selected_condition = 2;
			searchAllRecord();
			updateCondition();
			break;
		case CUSTOM:
			currnetTime = 3;
			isLoadingChange = true;
			list.clear();
			adapter.notifyDataSetChanged();
			waitload++;
			// With an empty field, the custom search stops without a toast after clearing the
			// list.
			if(startTime.getText().toString().equals("")||endTime.getText().toString().equals("")){
				break;
			}
			setViewByReason(LOAD_VIEW_LOADING);
			String strStartTime = startTime.getText().toString();
			String strEndTime = endTime.getText().toString();
			String data_Format = "yyyy-MM-dd HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(data_Format);
			try {
				start = sdf.parse(strStartTime);
				end = sdf.parse(strEndTime);
				// A reversed range sends no request and shows no message; the loading view stays.
				if(!start.after(end)){
				RecordAdapter.setStartTime(start);
				P2PCore.getInstance().getRecordFiles(contact.getRealContactID(), contact.contactPassword, start, end);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
	   	}
	}

	/**
	 * Shared file list: filled by the receiver, cleared by each new search, and passed whole to
	 * the playback activity.
	 */
	ArrayList<String> list = new ArrayList<String>();

	/**
	 * Zero-length entries seen since the last format prompt, capped at 2 by the receiver.
	 */
	private int timeIsZeroCount = 0;
	/**
	 * 第一次加载显示，没有返回结果时显示此画面
	 */
	private final int LOAD_VIEW_LOADING = 0;
	/**
	 * 没有返回结果，网络连接失败时显示此画面
	 */
	private final int LOAD_VIEW_FOULT = 1;
	/**
	 * 搜索到没有SD卡
	 */
	private final int LOAD_VIEW_NOSDCARD = 2;
	/**
	 * 未搜索到视频文件
	 */
	private final int LOAD_VIEW_NOVIDEO = 3;
	
	/**
	 * True from the format confirmation until a format result arrives; item taps are ignored
	 * meanwhile.
	 */
	boolean isFormatTF = false;
	/**
	 * 检查是否需要用户进行TF格式化
	 */
	public void toShowTFFormat() {
		// Offers a format only when the time stored by a past cancel passes
		// Utils.comparedDateIsMore with 1, at least two zero-length files were seen, and bit 0 of
		// option0 is set.
		if (!Utils.comparedDateIsMore(SharedPreferencesManager.getInstance().getCancleFormatTFTime(mContext, contact.getRealContactID()), 1) || timeIsZeroCount <= 1
				|| (option0 & 1) != 1) {
			return;
		}
		showTFFormat();
		// Resetting the count means the next prompt needs two more zero-length entries.
		timeIsZeroCount = 0;
	}

	/**
	 * Treats null, empty, bracketless or unparsable entries, and a length of 0, as zero-length.
	 */
	private boolean timeIsZero(String fileItem) {
		if (fileItem == null || fileItem.equals("")) {
			return true;
		}
		long videoTime = 0;
		// Both brackets must be present; only their first occurrences are used.
		int startIndex = fileItem.indexOf("(");
		int endIndex = fileItem.indexOf(")");
		if (startIndex == -1 || endIndex == -1) {
			return true;
		}
		try {
			// The substring stops one character before ')', so the unit letter inside the
			// brackets is dropped, as in "(120S)". Any parse failure leaves videoTime at 0, and the
			// entry then counts as zero-length.
			videoTime = Integer.parseInt(fileItem.substring(startIndex + 1,
					endIndex - 1));
		} catch (NumberFormatException e) {

		}
		if (videoTime == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 显示TF卡格式化对话框
	 */
	private void showTFFormat() {
		// Asks whether to format the card. Yes sends the format command; No or cancelling stores
		// the current time for this device, which toShowTFFormat reads later.
		final ConfirmOrCancelDialog tfFormatDialog = new ConfirmOrCancelDialog(
				mContext, R.color.selector_gray_text_button,
				R.color.selector_blue_text_button);
		tfFormatDialog.setTitle(R.string.tf_damage_to_format);
		tfFormatDialog.setTextNo(mContext.getResources().getString(
				R.string.cancel));
		tfFormatDialog.setTextYes(mContext.getResources().getString(
				R.string.format));
		tfFormatDialog.setOnYesClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tfFormatDialog.dismiss();
				// Same command and value 16 as the retry sent on a 9998 format ack.
				P2PCore.getInstance().setSdFormat(contact.getRealContactID(),
						contact.getPassword(), 16);
				showLoadingDialog(null, 0);
				// The loading dialog times out after 15,000 ms and shows a network error toast.
				dialog.setTimeOut(15000);
				dialog.setOnNormalDialogTimeOutListner(new OnNormalDialogTimeOutListner() {
					@Override
					public void onTimeOut() {
						T.showShort(mContext, R.string.net_error);
					}
				});
				// Blocks file taps until the format result broadcast clears this flag.
				isFormatTF = true;
			}
		});
		tfFormatDialog.setOnNoClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tfFormatDialog.dismiss();
				// Stored per device id, so dismissing the prompt for one camera does not affect
				// another.
				SharedPreferencesManager.getInstance().putCancleFormatTFTime(
						mContext, contact.getRealContactID(),
						System.currentTimeMillis());
			}
		});
		tfFormatDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				SharedPreferencesManager.getInstance().putCancleFormatTFTime(
						mContext, contact.getRealContactID(),
						System.currentTimeMillis());
			}
		});
		tfFormatDialog.show();
	}

	/**
	 * Picks the empty-list screen for a state: loading, fault, no card, or no video. Other values
	 * are ignored.
	 */
	private void setViewByReason(int reason) {
		switch (reason) {
		case LOAD_VIEW_LOADING:
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_loading, null);
			setListEmptyView(view);
			break;
		case LOAD_VIEW_FOULT:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_fault, null);
			setListEmptyView(view);
			break;
		case LOAD_VIEW_NOSDCARD:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_nosdcard, null);
			setListEmptyView(view);
			break;
		// No-video reuses the fault layout and replaces its default text.
		case LOAD_VIEW_NOVIDEO:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_fault, null);
			TextView default_text = (TextView) view
					.findViewById(R.id.default_text);
			default_text.setText(getResources().getString(
					R.string.no_video_file));
			setListEmptyView(view);
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces the list's empty view: the previous one is removed from the list's parent and the
	 * new one added there.
	 */
	private void setListEmptyView(View ev1) {
		// Starts hidden; the list view makes it visible only while its adapter has no items.
		ev1.setVisibility(View.GONE);
		ev1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Without this removal, each call would leave another full-size view stacked in the
		// parent.
		if (ev != null) {
			((ViewGroup) list_record.getParent()).removeView(ev);
		}
		((ViewGroup) list_record.getParent()).addView(ev1);
		ev = ev1;
		list_record.setEmptyView(ev);
	}

	/**
	 * Returning false lets touches reach the list, so it scrolls and takes clicks again.
	 */
	public void scrollOn() {
		list_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Returning true consumes every touch, so the list neither scrolls nor takes clicks while the
	 * picker covers it.
	 */
	public void scrollOff() {
		list_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Safe to call with no dialog created; otherwise it cancels the dialog and clears the showing
	 * flag the back-key handler checks.
	 */
	public void closeDialog() {
		if (load_record != null) {
			load_record.cancel();
			isDialogShowing = false;
		}
	}

}
