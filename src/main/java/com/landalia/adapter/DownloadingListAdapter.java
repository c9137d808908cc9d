/*
 * Shows a list of playback downloads in a RecyclerView and reports taps and long presses on a row
 * to a listener. Each bind reads one PlaybackDownload and fills its row with a device label, a
 * date and time span, a percentage and progress bar, a speed and a state text and icon. The list
 * given to the constructor is held by reference, so the row count and contents follow that list.
 * The listener is read when a row is tapped, so it can be set before or after rows are bound.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.FList;
import com.liveeye.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表 - adapter
 */
public class DownloadingListAdapter extends RecyclerView.Adapter<DownloadingListAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list, which must not be null because getItemCount reads its
     * size.
     */
    private List<PlaybackDownload> datas = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Always two decimals, so 12.5 is shown as "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public DownloadingListAdapter(List<PlaybackDownload> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_downloading_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PlaybackDownload playbackInfo = datas.get(position);
        String deviceId = playbackInfo.getDeviceId();
        // A known contact's name replaces the raw device id, and an empty result falls back to a
        // placeholder string.
        Contact contact = FList.getInstance().isContact(playbackInfo.getDeviceId());
        if (contact != null) {
            deviceId = contact.contactName;
        }
        // 设备名
        holder.tvDeviceName.setText(TextUtils.isEmpty(deviceId) ? mContext.getString(R.string.no_use) : deviceId);
        // The download time is expected as "start-end" in seconds since the epoch, which is why
        // each part is multiplied by 1000. A value with no "-" throws on times[1], and a part that
        // is not a number throws NumberFormatException. The date comes from the start part only.
        String[] times = playbackInfo.getDownloadTime().split("-");
        // 日期
        holder.tvDate.setText(dateFormat.format(Long.valueOf(Long.valueOf(times[0]) * 1000)));
        // 时间段
        String timeArea = timeFormat.format(Long.valueOf(Long.valueOf(times[0]) * 1000))
                + "-"
                + timeFormat.format(Long.valueOf(Long.valueOf(times[1]) * 1000));
        holder.tvTimeArea.setText(timeArea);
        // 进度
        float progress = 0;
        // A total of zero or less leaves progress at 0 instead of dividing. For example, 512 of
        // 1024 gives 50.
        if (playbackInfo.getTotal() > 0) {
            progress = (float) playbackInfo.getProgress() / playbackInfo.getTotal() * 100;
        }
        // The percentage is capped at 99, so a finished download still shows "99.00 %".
        holder.tvProgress.setText(
                new StringBuilder()
                        .append(decimalFormat.format(progress >= 100 ? 99 : progress))
                        .append(" %")
                        .toString()
        );
        // The bar uses the raw counts, not the percentage.
        holder.pbCurProgress.setMax(playbackInfo.getTotal());
        holder.pbCurProgress.setProgress(playbackInfo.getProgress());
        // 下载速度
        if (!TextUtils.isEmpty(playbackInfo.getNetSpeed())) {
            holder.tvDownloadSpeed.setText((playbackInfo.getNetSpeed()));
        }
        // 长按回调
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(v, playbackInfo);
                }
                // Returning true consumes the long press, so no click is fired after it.
                return true;
            }
        });
        // 点击条目, 改变状态文字
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap changes nothing. With one, the state text first shows
                // the action the tap leads to, and only then is the listener told.
                if (onItemClickListener != null) {
                    holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                    // States 0 and 4 show the pause text. Every other state shows the downloading
                    // text, in gray.
                    switch (playbackInfo.getState()) {
                        case 0:     // 正在下载
                        case 4:     // 排队等待
                            holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_pause));
                            break;
                        // There is no break, so state 2 falls through to the downloading text but
                        // keeps the red colour.
                        case 2:
                            holder.tvState.setTextColor(Color.RED);
                        default:
                            holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                            break;
                    }
                    onItemClickListener.onClick(v, playbackInfo);
                }
            }
        });

        // Sets the state text, icon and colour: 0 is downloading, 2 and 5 are failed, 3 is paused
        // and 4 is queued.
        switch (playbackInfo.getState()) {
            case 0:     // 正在下载
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                holder.ivState.setImageResource(R.drawable.icon_play);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                break;
            case 2:
            case 5:     // 下载失败
                // States other than 0 replace the speed with a dash placeholder.
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_pause);
                holder.tvState.setText(mContext.getString(R.string.playback_download_failed) + "," + mContext.getString(R.string.try_again));
                holder.tvState.setTextColor(Color.RED);
                break;
            case 3:     // 暂停下载
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_pause);
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_pause));
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                break;
            case 4:     // 排队等待
                holder.tvDownloadSpeed.setText("- B/s");
                holder.ivState.setImageResource(R.drawable.icon_play);
                holder.tvState.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_lineup));
                break;
            // Only the text is set here, so the icon and colour stay as they were on this holder.
            default:
                holder.tvState.setText(mContext.getString(R.string.playback_downloading_list_ing));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's child views so that binding does not search the view tree each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        // 设备名
        private TextView tvDeviceName;
        // 下载日期
        private TextView tvDate;
        // 下载时间段
        private TextView tvTimeArea;
        // 下载文字状态
        private TextView tvState;
        // 下载速度
        private TextView tvDownloadSpeed;
        // 下载文字进度
        private TextView tvProgress;
        // 下载状态图标
        private ImageView ivState;
        // 头部图片
        private ImageView ivHeaderPic;
        // 下载进度条
        private ProgressBar pbCurProgress;

        /**
         * Each view is looked up once, when the holder is created from the inflated row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivState = (ImageView) itemView.findViewById(R.id.iv_download_state);
            ivHeaderPic = (ImageView) itemView.findViewById(R.id.rv_download_header);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_download_device_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_download_date);
            tvTimeArea = (TextView) itemView.findViewById(R.id.tv_download_time_area);
            tvState = (TextView) itemView.findViewById(R.id.tv_download_state);
            tvDownloadSpeed = (TextView) itemView.findViewById(R.id.tv_download_speed);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_download_progress);
            pbCurProgress = (ProgressBar) itemView.findViewById(R.id.pb_download_progress);
        }
    }

    /**
     * Bound rows read this field when tapped, so a listener set later still gets their events.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both callbacks receive the row view and the PlaybackDownload it was bound to.
     */
    public interface OnItemClickListener {
        void onLongClick(View view, PlaybackDownload playbackDownload);

        void onClick(View view, PlaybackDownload playbackDownload);
    }
}
