/*
 * Shows a visitor's permission items in a RecyclerView and adds one extra row after them. Tapping
 * that row tells the listener to delete the visitor. The row count is always the item count plus
 * one. onBindViewHolder tells the delete row apart only by its position being equal to the list
 * size.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.PermissionItem;
import com.liveeye.R;

import java.util.List;

/**
 * A visitor's permissions, each with whether it is on, and at the end the row that deletes the
 * visitor.
 */
public class VisitorPermissionAdapter2 extends RecyclerView.Adapter<VisitorPermissionAdapter2.Holder> {
    private final Context context;
    private final List<PermissionItem> items;
    /**
     * Stays null until setOnItemClickListener is called, and until then taps on the delete row do
     * nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onDeleteClick();
    }

    public VisitorPermissionAdapter2(Context context, List<PermissionItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_permission_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A position equal to the size is the extra last row. With an empty list it is row 0, the
        // only row.
        if (position == items.size()) {
            holder.tx_name.setText(R.string.delete_visitor);
            holder.tx_state.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                }
            });
            return;
        }
        PermissionItem item = items.get(position);
        holder.tx_name.setText(item.getPeimissionName());
        holder.tx_state.setText(item.getSwitchState() == 1 ? R.string.open : R.string.close);
        // Rows are recycled, so a holder that last showed the delete row would still have its
        // delete click handler. Clearing the handler here stops a permission row from deleting the
        // visitor.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tx_name;
        final TextView tx_state;

        Holder(View view) {
            super(view);
            tx_name = (TextView) view.findViewById(R.id.tx_name);
            tx_state = (TextView) view.findViewById(R.id.tx_state);
        }
    }
}
