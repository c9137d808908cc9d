package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/**
 * A camera's settings: its name, id and firmware, and the entries to its settings screens.
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {
    private Contact contact;
    private TextView tx_version;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (contact.contactId.equals(intent.getStringExtra("contactId"))) {
                tx_version.setText(intent.getStringExtra("cur_version"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tx_title)).setText(contact.contactName);
        ((TextView) findViewById(R.id.tx_device_id)).setText(contact.contactId);
        tx_version = (TextView) findViewById(R.id.tx_version);
        tx_version.setText(contact.cur_version);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // Only the owner shares the camera.
        findViewById(R.id.tx_share).setVisibility(contact.getAddType() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tx_share).setOnClickListener(this);
        registerReceiver(receiver, new IntentFilter("com.liveeye.RET_GET_DEVICE_INFO"));
        P2PCore.getInstance().getDeviceInfo(contact.getIpContactId(), contact.getPassword());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_share:
                startActivity(new Intent(this, ShareAndVisitorListActivity.class).putExtra("contact", contact));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 121;
    }
}
