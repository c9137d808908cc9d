/*
 * Fills a list of radio buttons from maps keyed "bellName", checking only the row whose position
 * equals checkedId.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.liveeye.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single choice among named rows ("bellName"); the checked row is set by position.
 */
public class BellChoiceAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> items;
    /**
     * Defaults to 0, so the first row shows checked until setCheckedId is called.
     */
    private int checkedId;

    public BellChoiceAdapter(Context context, ArrayList<HashMap<String, String>> items, int type) {
        this.context = context;
        this.items = items;
    }

    public void setCheckedId(int position) {
        // Does not redraw; the owner calls notifyDataSetChanged for the new check to appear.
        checkedId = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_bell_choice_item, parent, false);
        }
        RadioButton choice = (RadioButton) convertView.findViewById(R.id.rb_choice);
        choice.setText(items.get(position).get("bellName"));
        // Set on every bind, checked or not, because a recycled view keeps the state of the row it
        // showed before.
        choice.setChecked(position == checkedId);
        return convertView;
    }
}
