/*
 * Shows a list of guests, one row each, with a name, the creation time in local form and a marker
 * for status 1. The caller supplies the list, and the adapter keeps the reference and reads it by
 * position when binding. Tapping a row passes the guest bean and its position to an optional
 * itemOnclickListener, which is checked for null when the tap happens.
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

import com.landalia.utils.Utils;
import com.cydara.entity.GetGuestListResult;
import com.liveeye.R;

import java.util.List;

public class VisitorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<GetGuestListResult.GuestListBean> list;
    private Context context;
    private itemOnclickListener listener;

    /**
     * The caller's list is kept by reference, not copied, so the caller must notify the adapter
     * after changing it.
     */
    public VisitorListAdapter(Context context,List<GetGuestListResult.GuestListBean> list) {
        this.context = context;
        this.list = list;
    }

    public interface itemOnclickListener{
        void onItemClick(GetGuestListResult.GuestListBean bean, int position);
        void delete(GetGuestListResult.GuestListBean bean, int position);
    }

    public void setItemOnclickListener(itemOnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_visitor, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        final GetGuestListResult.GuestListBean bean = list.get(position);
        // Guests with a null or empty name are labelled by their guest ID instead.
        if(TextUtils.isEmpty(bean.getName())) {
            vh.name.setText(bean.getGuestID());
        }else{
            vh.name.setText(bean.getName());
        }
        // Only status 1 shows the marker. Any other value uses GONE, which removes the marker's
        // space from the row.
        if(bean.getStatus() == 1){
            vh.iv_new.setVisibility(View.VISIBLE);
        }else{
            vh.iv_new.setVisibility(View.GONE);
        }
        // The creation time is converted from UTC to local time by Utils.utc2Local before it is
        // shown.
        vh.tx_time.setText(Utils.utc2Local(bean.getCreateTime()));

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // position is the final value captured at bind time. After inserts or removals
                    // the rows must be rebound, or a tap reports the item now at that old index.
                    listener.onItemClick(list.get(position),position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once at creation, for reuse across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView name;
        private ImageView iv_delete;
        private TextView tx_time;
        private ImageView iv_new;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.name = (TextView) itemView.findViewById(R.id.tx_name);
            this.iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            this.tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            this.iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
        }
    }
}
