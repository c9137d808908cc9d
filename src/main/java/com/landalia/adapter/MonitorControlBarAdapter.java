/*
 * Shows a row of control icons, one per FunctionItem, in a RecyclerView and passes taps to a
 * single ItemClickListener. Each bound row gets its drawables from the item and a click handler
 * that hands the listener the view, the position and the item. The adapter keeps the caller's list
 * reference, not a copy. addItem and deleteAll change that list and refresh the view, and addItem
 * keeps at most one entry per function type.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.entity.FunctionItem;
import com.landalia.widget.MonitorControlItem;
import com.liveeye.R;

import java.util.ArrayList;

public class MonitorControlBarAdapter extends RecyclerView.Adapter<MonitorControlBarAdapter.ViewHolder> {
	
	private Context context;
	private ArrayList<FunctionItem> list;
	private ItemClickListener listener;
	
	public MonitorControlBarAdapter(Context context,ArrayList<FunctionItem> data) {
		this.context = context;
		this.list = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.list_control_bar_item, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (holder != null) {
			// The position is captured in the click handler, so a tap reports the position this
			// row was bound at.
			final FunctionItem item = list.get(position);
			holder.controlImg.setDrawables(item.getImageSrc());
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v,position, list.get(position));
					}
				}
			});
		}
	}
	
	@Override
	public int getItemCount() {
		return list.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public MonitorControlItem controlImg;
        
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            controlImg = (MonitorControlItem) view.findViewById(R.id.iv_control);
        }
    }
	
	/**
	 * The duplicate check uses the functionType argument, not the item's own type. For example, if
	 * the list holds types 1 and 3, addItem(x, 3) changes nothing and does not refresh.
	 */
	public void addItem (FunctionItem item,int functionType){
		boolean isAlreadyAdd = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFunctionType() == functionType) {
				isAlreadyAdd = true;
				break;
			}
		}
		if (!isAlreadyAdd) {
			list.add(item);
			notifyDataSetChanged();
		}
	}
	
	
	public void deleteAll(){
		list.clear();
		notifyDataSetChanged();
	}
	
	public void notifyData(){
		notifyDataSetChanged();
	}
	
	public interface ItemClickListener {
		
		public void onItemClick(View view,int position, FunctionItem value);
		
	}
	
	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
}
