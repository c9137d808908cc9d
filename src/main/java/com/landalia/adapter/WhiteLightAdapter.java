/*
 * Lists the white light's schedule entries in a RecyclerView and passes three kinds of taps to one
 * listener: a tap on a row's switch, a tap on the row and a long press on the row. showView fills
 * a holder from one entry. onBindViewHolder calls showView and then sets the handlers, which look
 * up the row's position only at the moment of the tap.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.widget.SwitchView;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The white light's schedule: each entry's time, whether it turns the light on or off, and a
 * switch that enables it.
 */
public class WhiteLightAdapter extends RecyclerView.Adapter<WhiteLightAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<WhiteLightScheduleInfo> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(ViewHolder holder, View view, int position);

        void onLongClick(View view, int position);

        void onItemClick(int position);
    }

    public WhiteLightAdapter(Context context, ArrayList<WhiteLightScheduleInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Must be called before any row is tapped, because the handlers call the listener with no null
     * check.
     */
    public void setOnItemClickLinstener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Public, since the listener's onClick receives the holder itself.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView state;
        final SwitchView enable;

        ViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tx_time);
            state = (TextView) view.findViewById(R.id.tx_state);
            enable = (SwitchView) view.findViewById(R.id.sv_enable);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_white_light_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        showView(holder, items.get(position));
        holder.enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling getAdapterPosition at tap time, rather than using the bound position,
                // keeps the index right after rows are added or removed without a rebind. It is
                // RecyclerView.NO_POSITION (-1) while the row's position is unknown.
                listener.onClick(holder, v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so the row's click handler does not also
                // run.
                return true;
            }
        });
    }

    public void showView(ViewHolder holder, WhiteLightScheduleInfo info) {
        // Zero-padded, with a US locale so the digits stay ASCII: hour 7 and minute 5 give 07:05.
        holder.time.setText(String.format(Locale.US, "%02d:%02d", info.getHour(), info.getMin()));
        holder.state.setText(info.getScheduleON() == WhiteLightScheduleInfo.SCHEDULE_ON ? R.string.white_light_open : R.string.white_light_close);
        // The switch is given 1 when the entry is enabled and 2 otherwise.
        holder.enable.setModeStatde(info.getScheduleON_EN() == WhiteLightScheduleInfo.SCHEDULE_EN_ON ? 1 : 2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
