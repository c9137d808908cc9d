/*
 * Lists messages through SysMsgAdapter and redraws it when any of three broadcasts arrives. A tap
 * marks the message read and stores that through MessageManager before opening the matching
 * screen; a long press removes the message through MessageManager. After each change the adapter
 * is told to redraw.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landalia.adapter.SysMsgAdapter;
import com.liveeye.R;
import com.message.BaseMessage;
import com.message.MessageManager;
import com.message.ShareMessage;
import com.message.SystemMessage;

/**
 * The system and share messages: a system message opens in full, a share invitation opens the
 * screen that adds the shared camera; a long press deletes.
 */
public class SysMsgActivity extends BaseActivity {
    private SysMsgAdapter adapter;

    /**
     * Only redraws; the adapter is created in onCreate before the receiver is registered, so it is
     * set by the time this runs.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.list_sysmsg);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SysMsgAdapter(this);
        adapter.setOnItemClickListener(new SysMsgAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View v, BaseMessage msg) {
                // Marked read and stored for every message type; types other than the two below
                // get nothing more.
                msg.setRead(1);
                MessageManager.getInstance().updateReadState(msg);
                if (msg instanceof SystemMessage) {
                    Intent intent = new Intent(SysMsgActivity.this, NotificationCenterActivity.class);
                    intent.putExtra("systemMesgCenter", msg);
                    startActivity(intent);
                } else if (msg instanceof ShareMessage) {
                    Intent intent = new Intent(SysMsgActivity.this, DeviceBindMasterAndAddVisitorActivity.class);
                    intent.putExtra("isMaster", false);
                    // Opens the add screen as a visitor (isMaster false) from the message centre,
                    // passing the invitation under "shareMessage".
                    intent.putExtra("ShareAddType", 2);
                    intent.putExtra("shareMessage", msg);
                    intent.putExtra("isMsgCenter", true);
                    startActivity(intent);
                }
                // Redraws the row in its read state while the next screen opens.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View v, BaseMessage msg) {
                MessageManager.getInstance().removeMessage(msg);
                adapter.notifyDataSetChanged();
            }
        });
        list.setAdapter(adapter);
        // The three actions share one receiver because each only needs a redraw.
        IntentFilter filter = new IntentFilter("com.liveeye.RECEIVE_SYS_MSG");
        filter.addAction("com.landalia.REFRESH");
        filter.addAction("com.liveeye.RET_REFRESH_SYSTEM_MESSAGE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 119;
    }
}
