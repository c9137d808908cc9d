/*
 * Lists recorded videos that were downloaded for playback, one row per PlaybackDownload. Each row
 * shows the device's contact name (or its id), the date and start–end time of the clip, and, when
 * the local file exists, its size and a video thumbnail. A row with no file on disk gets its texts
 * greyed out. Click and long-click hand the entry, and for a click also the built file path, to
 * one listener. That listener must be set before any row is tapped.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.Utils;
import com.liveeye.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadedListAdapter extends RecyclerView.Adapter<DownloadedListAdapter.MyViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<PlaybackDownload> datas = new ArrayList<>();
    /**
     * Both formats use the default locale and time zone and are shared by every bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public DownloadedListAdapter(List<PlaybackDownload> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownloadedListAdapter.MyViewHolder holder = new DownloadedListAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.list_downloaded_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final DownloadedListAdapter.MyViewHolder holder, final int position) {
        // Holders are never reused, so the grey text colour set for a missing file cannot carry
        // over to a row whose file exists, since nothing sets the colour back.
        holder.setIsRecyclable(false);
        final PlaybackDownload playbackDownload = datas.get(position);
        // The device id is shown by default. A matching contact's name replaces it, and if the
        // result is empty the no_use string is shown instead.
        String deviceName = playbackDownload.getDeviceId();
        Contact contact = FList.getInstance().isContact(playbackDownload.getDeviceId());
        if (contact != null) {
            deviceName = contact.contactName;
        }
        holder.tvDeviceName.setText(TextUtils.isEmpty(deviceName) ? mContext.getString(R.string.no_use) : deviceName);
        // The path is LOCALVIDEO_PATH/activeUser/deviceId/fileName; for user u1, device d7 and
        // file a.mp4 it ends in /u1/d7/a.mp4.
        final String filePath = AppConfig.Relese.LOCALVIDEO_PATH
                + "/" + playbackDownload.getActiveUser()
                + "/" + playbackDownload.getDeviceId()
                + "/" + playbackDownload.getFileName();
        File file = new File(filePath);
        // With no file, the size and thumbnail views get nothing from this bind and keep whatever
        // the layout sets.
        if (file.exists()) {
            holder.tvFileSize.setText(Utils.displayFileSize(file.length()));
            ImageLoaderUtils.getInstance(mContext).loadVideo(filePath, holder.ivHeaderPic);
        } else {
            holder.tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
            holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
            holder.tvTimeArea.setTextColor(mContext.getResources().getColor(R.color.pass_gray));
        }
        // The download time must be two whole numbers of seconds joined by one dash, such as
        // "90-150". That gives 90000 and 150000 ms for the formatters. A missing second part
        // throws ArrayIndexOutOfBoundsException, and text that is not a number throws
        // NumberFormatException.
        String[] startEndTimes = playbackDownload.getDownloadTime().split("-");
        // Only the start time sets the date, so a clip that runs past midnight shows its start
        // day.
        holder.tvDate.setText(dateFormat.format(Long.valueOf(Long.valueOf(startEndTimes[0]) * 1000)));
        String dataText = timeFormat.format(Long.valueOf(Long.valueOf(startEndTimes[0]) * 1000)) + "-"
                + timeFormat.format(Long.valueOf(Long.valueOf(startEndTimes[1]) * 1000));
        holder.tvTimeArea.setText(dataText);
        // Returning true consumes the long press, so a plain click does not also fire when the
        // finger lifts.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The entry is read again at the position fixed at bind time, so if the list
                // changes before the rows are rebound, the listener gets whatever entry is now at
                // that position.
                onItemClickListener.onLongClick(v, datas.get(position));
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the path built during the bind, so the caller can open the file without
                // building the path again.
                onItemClickListener.onClick(v, datas.get(position), filePath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onLongClick(View v, PlaybackDownload playbackDownload);

        public void onClick(View v, PlaybackDownload playbackDownload, String filePath);
    }

    /**
     * Its itemView field holds the same view as RecyclerView.ViewHolder.itemView. The file size
     * goes into the view with id tv_download_state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivHeaderPic;
        private TextView tvDeviceName;
        private TextView tvDate;
        private TextView tvTimeArea;
        private TextView tvFileSize;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivHeaderPic = (ImageView) itemView.findViewById(R.id.rv_download_header);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_download_device_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_download_date);
            tvTimeArea = (TextView) itemView.findViewById(R.id.tv_download_time_area);
            tvFileSize = (TextView) itemView.findViewById(R.id.tv_download_state);
        }
    }
}
