/*
 * Lists the phone's stored snapshots and recordings through GalleryAdapter and drives its select
 * mode and filter. The fragment owns the toolbar views and the current FilterOption, while the
 * adapter owns the items and the selection. onClick sends each button to an adapter call and then
 * switches which buttons are visible. The filter picked in showFilter is kept and reapplied on
 * every resume. The public show and hide methods change the empty hint and the toolbar buttons
 * from outside.
 */
package com.landalia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.adapter.GalleryAdapter;
import com.landalia.adapter.ImageBrowserAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.global.FList;
import com.landalia.widget.RadioDialog;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's snapshots and recordings, a row of tiles a day (GalleryAdapter), filtered by camera
 * or day; select, select all and delete.
 */
public class UtilsFrag extends BaseFragment implements View.OnClickListener {
    private GalleryAdapter adapter;
    /**
     * null until the user picks a filter. Each pick replaces it whole, so a camera filter and a
     * day filter are never combined.
     */
    private FilterOption filterOption;
    private View tx_no_picture, tx_select, tx_cancel, rl_delete;
    private TextView tx_select_all;
    /**
     * Toggled by the select-all button; its value picks both the adapter call and the button's
     * label.
     */
    private boolean allSelected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_utils, container, false);
        tx_no_picture = view.findViewById(R.id.tx_no_picture);
        tx_select = view.findViewById(R.id.tx_select);
        tx_cancel = view.findViewById(R.id.tx_cancel);
        tx_select_all = (TextView) view.findViewById(R.id.tx_select_all);
        rl_delete = view.findViewById(R.id.rl_delete);
        // All five buttons share this fragment as their listener, and onClick tells them apart by
        // id.
        for (int id : new int[]{R.id.tx_select, R.id.tx_cancel, R.id.tx_select_all, R.id.tx_filter, R.id.bt_delete}) {
            view.findViewById(id).setOnClickListener(this);
        }
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_gallery);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GalleryAdapter(getActivity(), this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files saved or deleted elsewhere since the last look.
        adapter.filteNotifyChange(filterOption);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_select:
                setSelMode(null);
                break;
            case R.id.tx_select_all:
                // The first press selects everything and relabels the button to cancel; the next
                // press clears the selection and restores the label.
                allSelected = !allSelected;
                if (allSelected) {
                    adapter.selecteAll();
                } else {
                    adapter.cancelSelectAll();
                }
                tx_select_all.setText(allSelected ? R.string.cancel_select_all : R.string.select_all);
                break;
            case R.id.tx_cancel:
                // The adapter leaves select mode first, then the toolbar goes back to showing only
                // the select button.
                adapter.existSelectMode();
                hideSelModeView();
                break;
            case R.id.bt_delete:
                // Deletion is confirmed in the adapter's dialog, not here.
                adapter.showDelDialog();
                break;
            case R.id.tx_filter:
                showFilter();
                break;
            default:
                break;
        }
    }

    /**
     * Select mode, with this tile marked when a long press started it.
     */
    public void setSelMode(ImageBrowserAdapter.ScreenShotImage shot) {
        // null comes from the select button and enters select mode with nothing marked; a tile
        // from a long press starts out marked.
        if (shot == null) {
            adapter.setSelMode();
        } else {
            adapter.setSelMode(shot);
        }
        // The toolbar swaps the select button for cancel, select all and delete; hideSelModeView
        // undoes this.
        tx_select.setVisibility(View.GONE);
        tx_cancel.setVisibility(View.VISIBLE);
        tx_select_all.setVisibility(View.VISIBLE);
        rl_delete.setVisibility(View.VISIBLE);
    }

    /**
     * Everything, one camera or one day.
     */
    private void showFilter() {
        final List<String> names = new ArrayList<String>();
        final List<String> values = new ArrayList<String>();
        // Index 0 is "all" with an empty value, which keeps names and values aligned index for
        // index.
        names.add(getString(R.string.all));
        values.add("");
        for (Contact contact : FList.getInstance().list()) {
            names.add(contact.contactName);
            values.add(contact.contactId);
        }
        // cameras counts the "all" entry too. For example, two contacts give 3, so indexes 1 and 2
        // are cameras and indexes from 3 on are days.
        final int cameras = names.size();
        // The days of the whole scan, newest first, whatever filter shows now.
        List<String> days = new ArrayList<String>();
        for (LocalRec rec : adapter.getReclistAll()) {
            if (!days.contains(rec.getRecDate())) {
                days.add(rec.getRecDate());
            }
        }
        Collections.sort(days, Collections.<String>reverseOrder());
        for (String day : days) {
            names.add(day);
            values.add(day);
        }
        final RadioDialog dialog = new RadioDialog(getActivity(), getString(R.string.filter), names.toArray(new String[0]), -1);
        dialog.setOnItemClickListener(new RadioDialog.onItemClickListenr() {
            @Override
            public void onItemClick(int i, String name) {
                dialog.dismiss();
                filterOption = new FilterOption();
                // Index 0 sets neither filter, so an empty FilterOption shows everything. For
                // example, with cameras at 3, i = 2 filters by the second contact's id and i = 3
                // by the first day in the list.
                if (i > 0 && i < cameras) {
                    filterOption.setFilterDeviceId(values.get(i));
                } else if (i >= cameras) {
                    filterOption.setFilterTime(values.get(i));
                }
                adapter.filteNotifyChange(filterOption);
            }
        });
        dialog.show();
    }

    public void showNoPicture() {
        tx_no_picture.setVisibility(View.VISIBLE);
    }

    public void hideNoPicture() {
        tx_no_picture.setVisibility(View.GONE);
    }

    public void showSelBtn() {
        tx_select.setVisibility(View.VISIBLE);
    }

    public void hideSelBtn() {
        tx_select.setVisibility(View.GONE);
    }

    public void hideSelModeView() {
        // Restores the toolbar to its state before select mode, with only the select button shown.
        tx_select.setVisibility(View.VISIBLE);
        hideCancelBtn();
        tx_select_all.setVisibility(View.GONE);
        hideDelRel();
    }

    public void hideCancelBtn() {
        tx_cancel.setVisibility(View.GONE);
    }

    public void hideDelRel() {
        rl_delete.setVisibility(View.GONE);
    }
}
