/*
 * Shows pairing instructions that match the connect type it was given, then picks the next step of
 * adding a camera when the user taps Next. The next screen receives every extra this one got, plus
 * the connect type, so earlier data passes along unchanged. A receiver closes this screen once the
 * add-device flow is exited or a camera has been added. It is registered in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.entity.WifiInformation;
import com.liveeye.R;
import com.p2p.core.utils.CommonUtils;

/**
 * "Is the camera ready?": how to put it in pairing mode (its hotspot, or listening for the
 * sound wave), then on with the Wi-Fi it is to join; without one, the Wi-Fi is asked first.
 */
public class DeviceReadyActivity extends BaseActivity implements View.OnClickListener {
    private int connectType;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ready);
        // Type 1 means the hotspot flow. Any other value, including the default 3 when no extra is
        // given, shows the sound-wave text and leads to the sound-wave guide.
        connectType = getIntent().getIntExtra("connectType", 3);
        ((TextView) findViewById(R.id.tx_ready)).setText(getString(connectType == 1 ? R.string.device_ready_ap : R.string.device_ready_sound));
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("com.liveeye.EXIT_ADD_DEVICE");
        filter.addAction("com.liveeye.ADD_CONTACT_SUCCESS");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // The Wi-Fi details come from the intent that started this screen, so they are read again
        // on each tap.
        WifiInformation wifiInformation = (WifiInformation) getIntent().getSerializableExtra("WifiInformation");
        Intent next;
        // Without Wi-Fi details the user must choose the Wi-Fi first, and this screen stays open
        // underneath so the user comes back to it.
        if (wifiInformation == null) {
            next = new Intent(this, SmartLinkConfigWifiActivity.class);
        } else if (connectType == 1) {
            next = new Intent(this, ApModeListActivity.class);
            // Only the first of the generated passwords is used, as the password handed to the
            // hotspot list screen.
            next.putExtra("devicePwd", CommonUtils.createRandomPasswords(0)[0]);
        } else {
            next = new Intent(this, SendSoundWaveGuideActivity.class);
        }
        // Copying all the extras also carries the WifiInformation along to the next screen.
        next.putExtras(getIntent());
        next.putExtra("connectType", connectType);
        startActivity(next);
        // This screen closes only when moving on to pairing; after the Wi-Fi step it remains on
        // the stack.
        if (wifiInformation != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        // A fixed number for each screen; every activity here returns its own.
        return 126;
    }
}
