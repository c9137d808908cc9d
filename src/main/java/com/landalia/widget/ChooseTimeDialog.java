/*
 * Dialog with five cyclic wheels for year, month, day, hour and minute, each set to the current
 * time on creation. Every wheel carries a mark from 1 to 5 and shares one change listener, which
 * writes the formatted time into the title as the wheels move. The year, month and day wheels also
 * share a scroll listener that resizes the day wheel to fit the chosen month. Pressing the choose
 * button formats the wheels' current items and hands the string to the registered
 * ChooseTimeListener.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.adapter.DateNumericAdapter;
import com.landalia.utils.Utils;
import com.landalia.wheel.widget.OnWheelChangedListener;
import com.landalia.wheel.widget.OnWheelScrollListener;
import com.landalia.wheel.widget.WheelView;
import com.liveeye.R;

import java.util.Calendar;

/**
 * 选择时间Dialog
 */
public class ChooseTimeDialog extends BaseDialog {

	private TextView timeTitle;
	private WheelView dateYear;
	private WheelView dateMonth;
	private WheelView dateDay;
	private WheelView dateHour;
	private WheelView dateMinute;
	private Button chooseBtn;
	private ChooseTimeListener timeListener;
	private Context context;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no listener set, pressing the button does nothing.
			if (timeListener != null) {
				// Wheel items are offsets. Year item 0 is 2010 and is passed as item + 10, which
				// is the year since 2000, so item 14 gives 24 for 2024. Month and day add 1, while
				// hour and minute are used as they are.
				String time = Utils.convertDeviceTime(
						dateYear.getCurrentItem() + 10,
						dateMonth.getCurrentItem() + 1,
						dateDay.getCurrentItem() + 1,
						dateHour.getCurrentItem(),
						dateMinute.getCurrentItem());
				timeListener.chooseTime(time);
			}
		}
	};

	/**
	 * Attached only to the year, month and day wheels, which are the ones that decide how many
	 * days the month has.
	 */
	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			updateStatus();
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			updateStatus();
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			String time = "";
			// The mark identifies the wheel that moved, and its newValue takes the place of its
			// current item; the other four are read from their wheels with the same offsets the
			// button uses.
			switch (wheel.getMark()) {
			case 1:// 年
				time = Utils.convertDeviceTime(newValue + 10,
						dateMonth.getCurrentItem() + 1,
						dateDay.getCurrentItem() + 1, dateHour.getCurrentItem(),
						dateMinute.getCurrentItem());
				break;
			case 2:// 月
				time = Utils.convertDeviceTime(dateYear.getCurrentItem() + 10,
						newValue + 1, dateDay.getCurrentItem() + 1,
						dateHour.getCurrentItem(), dateMinute.getCurrentItem());
				break;
			case 3:// 日
				time = Utils.convertDeviceTime(dateYear.getCurrentItem() + 10,
						dateMonth.getCurrentItem() + 1, newValue + 1,
						dateHour.getCurrentItem(), dateMinute.getCurrentItem());
				break;
			case 4:// 时
				time = Utils.convertDeviceTime(dateYear.getCurrentItem() + 10,
						dateMonth.getCurrentItem() + 1,
						dateDay.getCurrentItem() + 1, newValue,
						dateMinute.getCurrentItem());
				break;
			case 5:// 分
				time = Utils.convertDeviceTime(dateYear.getCurrentItem() + 10,
						dateMonth.getCurrentItem() + 1,
						dateDay.getCurrentItem() + 1,
						dateHour.getCurrentItem(), newValue);
				break;
			}
			// An unknown mark leaves time empty, which blanks the title.
			timeTitle.setText(time);
		}
	};

	public ChooseTimeDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_choose_device_time);
		init();
	}

	public ChooseTimeDialog(Context context, String title) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_choose_device_time);
		init();
		timeTitle.setText(title);
	}

	public ChooseTimeDialog(Context context, int strId) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_choose_device_time);
		init();
		timeTitle.setText(strId);
	}

	public void setTimeTitle(String timeStr) {
		timeTitle.setText(timeStr);
	}

	public void setTimeTitle(int strID) {
		timeTitle.setText(strID);
	}

	public void setTimeListener(ChooseTimeListener listener) {
		this.timeListener = listener;
	}

	/**
	 * Resets all five wheels to the present moment with the same offsets as init. For example,
	 * March gives month item 2 and the 5th gives day item 4.
	 */
	public void changeTimeWhell() {

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		dateYear.setCurrentItem(year - 2010);
		int month = c.get(Calendar.MONTH);
		int curMonth = month + 1;
		dateMonth.setCurrentItem(curMonth - 1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		dateDay.setCurrentItem(day - 1);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		dateHour.setCurrentItem(hour);
		int minute = c.get(Calendar.MINUTE);
		dateMinute.setCurrentItem(minute);

	}

	private void init() {

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.dimAmount = 0.5f;
		getWindow().setAttributes(wl);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		timeTitle = (TextView) findViewById(R.id.time_title);

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		dateYear = (WheelView) findViewById(R.id.date_year);
		// Covers 2010 to 2036, so the item for a year is year - 2010.
		dateYear.setViewAdapter(new DateNumericAdapter(context, 2010, 2036));
		dateYear.setCurrentItem(year - 2010);
		dateYear.addScrollingListener(scrolledListener);
		dateYear.setCyclic(true);
		dateYear.setMark(1);
		dateYear.addChangingListener(changedListener);

		int month = c.get(Calendar.MONTH);
		int curMonth = month + 1;
		dateMonth = (WheelView) findViewById(R.id.date_month);
		dateMonth.setViewAdapter(new DateNumericAdapter(context, 1, 12));
		dateMonth.setCurrentItem(curMonth - 1);
		dateMonth.addScrollingListener(scrolledListener);
		dateMonth.setCyclic(true);
		dateMonth.setMark(2);
		dateMonth.addChangingListener(changedListener);

		int day = c.get(Calendar.DAY_OF_MONTH);
		dateDay = (WheelView) findViewById(R.id.date_day);
		// Starts at 31 days whatever the month; updateStatus narrows it once the year, month or
		// day wheel scrolls.
		dateDay.setViewAdapter(new DateNumericAdapter(context, 1, 31));
		dateDay.setCurrentItem(day - 1);
		dateDay.addScrollingListener(scrolledListener);
		dateDay.setCyclic(true);
		dateDay.setMark(3);
		dateDay.addChangingListener(changedListener);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		dateHour = (WheelView) findViewById(R.id.date_hour);
		dateHour.setViewAdapter(new DateNumericAdapter(context, 0, 23));
		// The hour and minute wheels get no scroll listener, since they never change the number of
		// days.
		dateHour.setCurrentItem(hour);
		dateHour.setCyclic(true);
		dateHour.setMark(4);
		dateHour.addChangingListener(changedListener);

		int minute = c.get(Calendar.MINUTE);
		dateMinute = (WheelView) findViewById(R.id.date_minute);
		dateMinute.setViewAdapter(new DateNumericAdapter(context, 0, 59));
		dateMinute.setCurrentItem(minute);
		dateMinute.setCyclic(true);
		dateMinute.setMark(5);
		dateMinute.addChangingListener(changedListener);

		chooseBtn = (Button) findViewById(R.id.choose_btn);
		chooseBtn.setOnClickListener(clickListener);

		// Touching outside the dialog or pressing back closes it without notifying the time
		// listener.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	private void updateStatus() {

		boolean isLeapyear;
		// The real year (item + 2010) is used here because the leap-year test needs all four
		// digits.
		int yearValue = dateYear.getCurrentItem() + 2010;
		int monthValue = dateMonth.getCurrentItem() + 1;

		switch (monthValue) {

		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dateDay.setViewAdapter(new DateNumericAdapter(context, 1, 31));
			break;

		case 2:
			// Gregorian rule: a century year is a leap year only when divisible by 400, any other
			// year when divisible by 4. For example, 2024 is a leap year and 2023 is not.
			if (yearValue % 100 == 0) {

				if (yearValue % 400 == 0) {
					isLeapyear = true;
				} else {
					isLeapyear = false;
				}

			} else {
				if (yearValue % 4 == 0) {
					isLeapyear = true;
				} else {
					isLeapyear = false;
				}

			}

			if (isLeapyear) {
				// Item 28 is day 29, the last day of a leap February, so only days 30 and 31
				// trigger the scroll call before the shorter adapter is set. In a common year the
				// threshold is item 27, which catches day 29 onward.
				if (dateDay.getCurrentItem() > 28) {
					dateDay.scroll(30, 2000);
				}
				dateDay.setViewAdapter(new DateNumericAdapter(context, 1, 29));
			} else {
				if (dateDay.getCurrentItem() > 27) {
					dateDay.scroll(30, 2000);
				}
				dateDay.setViewAdapter(new DateNumericAdapter(context, 1, 28));
			}

			break;

		default:
			// In thirty-day months only item 30, day 31, lies past the end.
			if (dateDay.getCurrentItem() > 29) {
				dateDay.scroll(30, 2000);
			}
			dateDay.setViewAdapter(new DateNumericAdapter(context, 1, 30));
			break;
		}
	}

	public interface ChooseTimeListener {
		public void chooseTime(String time);
	}
}
