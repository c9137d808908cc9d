/*
 * Fills ListView rows with recorded-file entries, showing a date, a time or time range, and a type
 * icon and label. Each row reuses its inflated view through a ViewHolder stored in the view's tag.
 * A one-letter record type code picks the icon and label. The list reference can be swapped with
 * setList, and loadData redraws the rows afterwards. startTime is a static field shared by every
 * instance.
 */
package com.landalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.RecordFileName;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

	public static Date startTime;
	/**
	 * Starts as an empty list, so an adapter made with the no-argument constructor reports a count
	 * of 0.
	 */
	public List<RecordFileName> list = new ArrayList<RecordFileName>();
	Context context;

	public RecordAdapter() {

	}

	public RecordAdapter(Context mContext, List<RecordFileName> list) {
		context = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView tx_date;
		public TextView tx_time;
		public TextView tx_record_type;
		public ImageView iv_alarm_type;

		public TextView getTx_time() {
			return tx_time;
		}

		public void setTx_time(TextView tx_time) {
			this.tx_time = tx_time;
		}

		public TextView getTx_record_type() {
			return tx_record_type;
		}

		public void setTx_record_type(TextView tx_record_type) {
			this.tx_record_type = tx_record_type;
		}

		public ImageView getIv_alarm_type() {
			return iv_alarm_type;
		}

		public void setIv_alarm_type(ImageView iv_alarm_type) {
			this.iv_alarm_type = iv_alarm_type;
		}

		public TextView getTx_date() {
			return tx_date;
		}

		public void setTx_date(TextView tx_date) {
			this.tx_date = tx_date;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated once and its four child views are cached in the tag. A recycled
		// row gets the holder back from the tag without new findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.setTx_time((TextView) convertView
					.findViewById(R.id.tx_time));
			viewHolder.setIv_alarm_type((ImageView) convertView
					.findViewById(R.id.iv_alarm_type));
			viewHolder.setTx_record_type((TextView) convertView
					.findViewById(R.id.tx_record_type));
			viewHolder.setTx_date((TextView) convertView
					.findViewById(R.id.tx_date));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// If the position is out of range, the row is returned unchanged and keeps whatever
		// content it was last bound with.
		if (position >= 0 && position < list.size()) {

			RecordFileName csm2record = list.get(position);

			viewHolder.getTx_date().setText(csm2record.getDate());
			// The end time is added only when it is present. For example, time "10:00" with eTime
			// "10:30" shows "10:00-10:30", while a null or empty eTime shows just "10:00".
			if (TextUtils.isEmpty(csm2record.geteTime()))
				viewHolder.getTx_time().setText(csm2record.getTime());
			else
				viewHolder.getTx_time().setText(
						csm2record.getTime() + "-" + csm2record.geteTime());

			// A code outside S, M, A and V leaves the icon and label from the row's previous
			// binding. A null code throws NullPointerException, as Java's string switch does.
			switch (csm2record.getRecordType()) {
			case "S":
				viewHolder.getIv_alarm_type().setImageResource(
						R.drawable.icon_record_s);
				viewHolder.getTx_record_type().setText(R.string.record_timer);
				break;
			case "M":
				viewHolder.getIv_alarm_type().setImageResource(
						R.drawable.icon_record_m);
				viewHolder.getTx_record_type().setText(R.string.record_manual);
				break;
			case "A":
				viewHolder.getIv_alarm_type().setImageResource(
						R.drawable.icon_record_a);
				viewHolder.getTx_record_type().setText(R.string.record_alarm);
				break;
			case "V":
				viewHolder.getIv_alarm_type().setImageResource(
						R.drawable.icon_record_v);
				viewHolder.getTx_record_type().setText(R.string.voice_record);
				break;
			default:
				break;
			}

		}
		return convertView;
	}

	/**
	 * Returns null for an empty list, so callers must check the result.
	 */
	public RecordFileName getLastItem() {
		if (list.size() > 0)
			return list.get(list.size() - 1);
		return null;
	}

	public static void setStartTime(Date mStartTime) {
		startTime = mStartTime;
	}

	/**
	 * Only replaces the reference and does not refresh; call loadData afterwards to redraw the
	 * rows.
	 */
	public void setList(List<RecordFileName> list) {
		this.list = list;
	}

	public List<RecordFileName> getList() {
		return this.list;
	}

	public void loadData() {
		this.notifyDataSetChanged();
	}

}
