/*
 * Lists the alarm records stored on the phone for the active user in a RecyclerView, and shows the
 * empty view when there are none. loadRecords is the single refresh path. onCreateView, the
 * REFRESH_ALARM_RECORD broadcast and the clear dialog all call it. Each call rebuilds records,
 * redraws the adapter and tells the clear-button listener whether anything is left to clear. The
 * receiver is registered in onCreateView and unregistered in onDestroyView, so it exists only
 * while the view does.
 */
package com.landalia.fragment.message.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.AlarmRecord;
import com.landalia.data.DataManager;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.NpcCommon;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.listener.OnClearMessageListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm records kept on the phone, newest first: the local twin of CloudMsgFrag. A camera's
 * alarm adds a record and REFRESH_ALARM_RECORD reloads the list.
 */
public class KeyboardFrag extends BaseFragment {
    /**
     * Shared by the adapter and loadRecords. It is cleared and refilled in place, never replaced,
     * so the adapter always reads this same list object.
     */
    private final List<AlarmRecord> records = new ArrayList<AlarmRecord>();
    private OnClearMessageListener onClearMessageListener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View llNoAlarmRecord;

    /**
     * Any broadcast it was registered for reloads the whole list from the database; nothing in the
     * intent is read.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecords();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_message, container, false);
        llNoAlarmRecord = view.findViewById(R.id.ll_no_alarm_record);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_alarm_record);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows reuse the cloud message item layout. The adapter holds no data of its own and reads
        // records by position, so getItemCount must follow records.size().
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_cloud_msg_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // alarmTime must hold a decimal long in text form, since Long.parseLong throws
                // NumberFormatException on anything else.
                AlarmRecord record = records.get(position);
                View item = holder.itemView;
                ((TextView) item.findViewById(R.id.tv_cloudmsg_type)).setText(
                        Utils.getAlarmType(record.deviceId, record.alarmType, false, 0, 0, null));
                ((TextView) item.findViewById(R.id.tv_cloudmsg_deviceName)).setText(Utils.getDeviceName(record.deviceId));
                ((TextView) item.findViewById(R.id.tv_cloudmsg_date)).setText(
                        Utils.ConvertTimeByLong(Long.parseLong(record.alarmTime)));
                // A local record carries a single picture path, so the picture-count label of the
                // shared layout is always hidden.
                item.findViewById(R.id.tv_cloudmsg_pic_count).setVisibility(View.GONE);
                ImageView picture = (ImageView) item.findViewById(R.id.iv_cloudmsg_pic);
                // Views are recycled, so visibility is set both ways on every bind; otherwise a
                // picture could show on a row without one. The image is loaded only when a path
                // exists.
                picture.setVisibility(TextUtils.isEmpty(record.alarmPictruePath) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(record.alarmPictruePath)) {
                    ImageLoaderUtils.getInstance(getActivity()).loadCloudMsgScreenShot(record.alarmPictruePath, picture);
                }
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        };
        list.setAdapter(adapter);
        getActivity().registerReceiver(receiver, new IntentFilter("com.liveeye.REFRESH_ALARM_RECORD"));
        // Must come after adapter and llNoAlarmRecord are assigned, since loadRecords uses both.
        loadRecords();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. Without it, a later broadcast would call
        // loadRecords on views that are gone.
        getActivity().unregisterReceiver(receiver);
    }

    private void loadRecords() {
        // Clearing and then adding keeps the list object the adapter reads. For example, 3 stored
        // records give 3 rows after notifyDataSetChanged.
        records.clear();
        records.addAll(DataManager.findAlarmRecordByActiveUser(getActivity(), NpcCommon.mThreeNum));
        adapter.notifyDataSetChanged();
        // After a clear, the query returns no rows, records is empty and the empty view becomes
        // visible.
        llNoAlarmRecord.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        // While the fragment is hidden the clear button is left as it is. checkEntryData is public
        // and can be called when the fragment is shown.
        if (!isHidden()) {
            checkEntryData();
        }
    }

    public void setOnClearMessageListener(OnClearMessageListener onClearMessageListener) {
        this.onClearMessageListener = onClearMessageListener;
    }

    public void onClearAllMsg() {
        // With nothing to clear, a 2000 ms toast is shown and no dialog opens.
        if (records.isEmpty()) {
            T.show(getActivity(), R.string.no_alarm_record, 2000);
            return;
        }
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(getActivity());
        dialog.setTitle(getString(R.string.sure_to_empty));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored record of the active user, then reloads so that the list,
                // the empty view and the clear button all follow.
                DataManager.clearAlarmRecord(getActivity(), NpcCommon.mThreeNum);
                T.showShort(getActivity(), R.string.clear_success);
                loadRecords();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing until MessageFrag has set the listener.
     */
    public void checkEntryData() {
        if (onClearMessageListener != null) {
            if (records.size() > 0) {
                onClearMessageListener.onShowClearBtn();
            } else {
                onClearMessageListener.onHideClearBtn();
            }
        }
    }
}
