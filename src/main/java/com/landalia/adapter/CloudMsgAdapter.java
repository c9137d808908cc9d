/*
 * Lists cloud alarm records of type VasCloudAlarmResult. For each record it shows the time,
 * picture count, type name, device name, screenshot and an icon picked from its sub-tag. The
 * device name comes from the contact list in FList when the source id matches a contact. Taps and
 * long taps report the record's fid to OnItemClickListener. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.imageload.ImageLoaderUtils;
import com.cydara.entity.VasCloudAlarmResult;
import com.liveeye.R;

import java.util.List;

public class CloudMsgAdapter extends RecyclerView.Adapter<CloudMsgAdapter.MyViewHolder> {
    private Context mContext;
    private List<VasCloudAlarmResult> cloudMsgList;
    private OnItemClickListener onItemClickListener;

    public CloudMsgAdapter(Context context, List<VasCloudAlarmResult> list) {
        mContext = context;
        cloudMsgList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_cloud_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click handlers below can read it.
        final VasCloudAlarmResult result = cloudMsgList.get(position);
        //时间
        holder.tvTime.setText(result.getFtime());
        //图片数量
        holder.tvPicCount.setText(String.format(mContext.getString(R.string.vas_cloud_alarm_msgcount), result.getFpicnum()));
        //标题
        String type = result.getFname();
        // A null or empty name falls back to the unknown-type string.
        if (TextUtils.isEmpty(type)) {
            type = mContext.getString(R.string.vas_cloud_alarm_unknow_type);
        }
        holder.tvType.setText(type);
        //设备名称
        String deviceId = result.getFsourceid();
        // When FList finds a contact for the source id, its contactName replaces the id; otherwise
        // the raw id is shown.
        Contact contact = FList.getInstance().isContact(result.getFsourceid());
        if (contact != null) {
            deviceId = contact.contactName;
        }
        holder.tvDeviceName.setText(deviceId);
        //图片
        ImageLoaderUtils.getInstance(mContext).loadCloudMsgScreenShot(result.getFurl(), holder.ivPic);

        // Starts at the unknown icon; each of the six codes below picks its own icon, and any
        // other sub-tag keeps the default.
        int resouceId = R.drawable.vas_alarm_type_unknow;
        switch (result.getFsubtag()) {
            case "1101":
                resouceId = R.drawable.vas_alarm_type_moveframe;
                break;
            case "1102":
                resouceId = R.drawable.vas_alarm_type_sensor;
                break;
            case "1201":
                resouceId = R.drawable.vas_alarm_type_defence;
                break;
            case "1202":
                resouceId = R.drawable.vas_alarm_type_no_defence;
                break;
            case "1203":
                resouceId = R.drawable.vas_alarm_type_start_monitor;
                break;
            case "1204":
                resouceId = R.drawable.vas_alarm_type_playback;
                break;
            default:
                break;
        }
        //图标
        ImageLoaderUtils.getInstance(mContext).loadResouce(resouceId, holder.ivIcon);

        // Does nothing until a listener is set; the handler is replaced on each bind, so it always
        // carries the current row's fid.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, result.getFid());
                }
            }
        });
        // Returning true consumes the long press, so the ordinary click does not fire after it,
        // whether or not a listener is set.
        holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(v, result.getFid());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return cloudMsgList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Not static, so each holder keeps a reference to the adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private TextView tvTime;
        private TextView tvType;
        private TextView tvDeviceName;
        private TextView tvPicCount;
        private ImageView ivIcon;
        private ImageView ivPic;

        public MyViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvTime = (TextView) itemView.findViewById(R.id.tv_cloudmsg_date);
            tvType = (TextView) itemView.findViewById(R.id.tv_cloudmsg_type);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_cloudmsg_deviceName);
            tvPicCount = (TextView) itemView.findViewById(R.id.tv_cloudmsg_pic_count);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_cloudmsg_type);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_cloudmsg_pic);
        }
    }

    /**
     * fid identifies the tapped record; v is the tapped row layout.
     */
    public interface OnItemClickListener {
        void onClick(View v, String fid);

        void onLongClick(View v, String fid);
    }
}
