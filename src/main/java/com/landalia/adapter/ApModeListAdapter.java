/*
 * Feeds a RecyclerView with the hotspots of type ApUtils.AP_868 among FList's local devices,
 * reading the list anew on each count and bind instead of keeping a copy. A tap passes the
 * device's name as the hotspot name, with its contactId, to the listener set by
 * setOnItemClickListenr.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.utils.ApUtils;
import com.liveeye.R;

import java.util.List;

/**
 * The cameras' hotspots found nearby (FList's found list); a tap gives the hotspot and the
 * camera's id.
 */
public class ApModeListAdapter extends RecyclerView.Adapter<ApModeListAdapter.Holder> {
    private final Context context;
    private onApItemClickListener listener;

    public interface onApItemClickListener {
        void onItemClick(String apWifiName, String apDeviceId);
    }

    public ApModeListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListenr(onApItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Recomputed on each call, so the count and the rows follow FList's current list; the owner
     * must call a notify method after that list changes for the view to redraw.
     */
    private List<LocalDevice> devices() {
        return ApUtils.getApDeviceListByType(FList.getInstance().getAllLocalDevice(), ApUtils.AP_868);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_ap_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocalDevice device = devices().get(position);
        holder.tx_name.setText(device.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (listener != null) {
                    listener.onItemClick(device.name, device.contactId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tx_name;

        Holder(View view) {
            super(view);
            tx_name = (TextView) view.findViewById(R.id.tx_name);
        }
    }
}
