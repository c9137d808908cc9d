/*
 * Shows one camera's settings and opens its sub-screens. Every device query goes out through
 * P2PCore, and every answer comes back as a broadcast to a single receiver. onCreate reads the
 * Contact from the intent, registers the receiver and asks for device info, time and time zone,
 * and the receiver fills the rows as the answers arrive. The white-light and alarm e-mail rows
 * only send a request when clicked, and the receiver opens their screen once the answer is in. The
 * waitingFor, askedTime and askedZone flags are shared by the click handlers, the dialog callbacks
 * and the receiver, and they decide which answers are taken.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.adapter.ChooseUtcRecyAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.AlarmEmailResult;
import com.landalia.utils.T;
import com.landalia.widget.ChooseTimeDialog;
import com.landalia.widget.ChooseUtcDialog;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/**
 * A camera's settings: its name, id, firmware, time and time zone, and the entries to its settings
 * screens. The white-light schedule and the alarm e-mail are asked of the camera first and handed
 * to their screens.
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The time zones of the zone list, in hours from UTC.
     */
    static final double[] UTC = {-11, -10, -9, -8, -7, -6, -5, -4, -3.5, -3, -2, -1, 0, 1, 2, 3, 3.5, 4, 4.5, 5,
            5.5, 6, 6.5, 7, 8, 9, 9.5, 10, 11, 12};
    /**
     * Read from the "contact" extra in onCreate and used for every request; onClick and the
     * receiver both assume it is set.
     */
    private Contact contact;
    private TextView tx_version, tx_time, tx_time_zone;
    /**
     * Index into UTC of the zone the camera last reported. It stays -1 until a valid answer
     * arrives and is handed to the zone dialog as the current choice.
     */
    private int timeZone = -1;
    /**
     * The screen that waits for the camera's answer: the white light or the alarm e-mail row.
     */
    private int waitingFor;
    /**
     * The camera's time and time-zone answers carry no id: the hub takes them only while it waits
     * for its own.
     */
    private boolean askedTime, askedZone;

    /**
     * Each branch checks its own flag or id, so answers meant for other screens, or arriving when
     * nothing was asked, change nothing here.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.liveeye.RET_GET_DEVICE_INFO".equals(action)) {
                // The device-info request is sent with getIpContactId, so its answer is matched
                // against that id and not the real id.
                if (contact.getIpContactId().equals(intent.getStringExtra("contactId"))) {
                    tx_version.setText(intent.getStringExtra("cur_version"));
                }
            } else if ("com.liveeye.RET_WHITELIGHT_SCHEDULETIMESETTING".equals(action)) {
                if (waitingFor == R.id.tx_white_light && contact.getRealContactID().equals(intent.getStringExtra("deviceId"))) {
                    // Cleared before opening the screen, so a repeated answer cannot open it a
                    // second time.
                    waitingFor = 0;
                    // The schedule bytes are passed to WhiteLightActivity as received, without
                    // parsing.
                    startActivity(new Intent(context, WhiteLightActivity.class).putExtra("mContact", contact)
                            .putExtra("data", intent.getByteArrayExtra("data")));
                }
            } else if ("com.liveeye.RET_GET_ALARM_EMAIL_WITHSMTP".equals(action)) {
                if (waitingFor == R.id.tx_alarm_email) {
                    waitingFor = 0;
                    // Built from the broadcast's extras; any missing int extra reads as 0.
                    AlarmEmailResult email = new AlarmEmailResult(intent.getIntExtra("result", 0), intent.getStringExtra("email"),
                            intent.getStringArrayExtra("SmptMessage"), intent.getIntExtra("smtpport", 0),
                            intent.getIntExtra("encrypt", 0), intent.getIntExtra("isSupport", 0));
                    // The e-mail state the camera just reported is handed to the chooser screen,
                    // which is opened for a result.
                    startActivityForResult(new Intent(context, ChooseEmailTypeActivity.class).putExtra("contact", contact)
                            .putExtra("alarmEmailResult", email), 1);
                }
            } else if ("com.liveeye.RET_GET_TIME".equals(action) && askedTime) {
                // Cleared so that later time broadcasts nobody asked for leave the row alone.
                askedTime = false;
                tx_time.setText(intent.getStringExtra("time"));
            } else if ("com.liveeye.RET_SET_TIME".equals(action) && askedTime) {
                // Only result 0 counts as success, and a missing extra reads -1, which shows the
                // error. askedTime stays set, so the re-read sent next is accepted and shown
                // whatever the outcome.
                T.showShort(context, intent.getIntExtra("result", -1) == 0 ? R.string.modify_success : R.string.operator_error);
                P2PCore.getInstance().getDeviceTime(contact.getRealContactID(), contact.getPassword());
            } else if ("com.liveeye.RET_GET_TIME_ZONE".equals(action) && askedZone) {
                // Cleared for the same reason as askedTime.
                askedZone = false;
                // showTimeZone ignores states outside the table.
                showTimeZone(intent.getIntExtra("state", -1));
            } else if ("com.liveeye.ACK_RET_SET_TIME_ZONE".equals(action) && askedZone) {
                // Here success is state 9997, not 0. The zone is re-read either way, and askedZone
                // is still set, so its answer updates the row.
                T.showShort(context, intent.getIntExtra("state", -1) == 9997 ? R.string.modify_success : R.string.operator_error);
                P2PCore.getInstance().getTimeZone(contact.getRealContactID(), contact.getPassword());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);
        // Every later step reads this Contact, both for display and for the ids and password of
        // each request.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tx_title)).setText(contact.contactName);
        ((TextView) findViewById(R.id.tx_device_id)).setText(contact.contactId);
        tx_version = (TextView) findViewById(R.id.tx_version);
        tx_version.setText(contact.cur_version);
        tx_time = (TextView) findViewById(R.id.tx_time);
        tx_time_zone = (TextView) findViewById(R.id.tx_time_zone);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // Only the owner shares the camera.
        findViewById(R.id.tx_share).setVisibility(contact.getAddType() == 1 ? View.VISIBLE : View.GONE);
        // A camera reached on its own hotspot can be given the home Wi-Fi.
        findViewById(R.id.tx_ap_wifi).setVisibility(getIntent().getIntExtra("connectType", 0) == 1 ? View.VISIBLE : View.GONE);
        // All rows share onClick, which switches on the view id.
        for (int id : new int[]{R.id.tx_share, R.id.tx_white_light, R.id.tx_garage_light, R.id.tx_rtsp, R.id.tx_alarm_email,
                R.id.tx_device_pwd, R.id.rl_time, R.id.rl_time_zone, R.id.tx_system, R.id.tx_ap_wifi}) {
            findViewById(id).setOnClickListener(this);
        }
        // All actions share the "com.liveeye." prefix. A new kind of answer needs both an entry
        // here and a branch in the receiver.
        IntentFilter filter = new IntentFilter("com.liveeye.RET_GET_DEVICE_INFO");
        for (String action : new String[]{"RET_WHITELIGHT_SCHEDULETIMESETTING", "RET_GET_ALARM_EMAIL_WITHSMTP", "RET_GET_TIME",
                "RET_SET_TIME", "RET_GET_TIME_ZONE", "ACK_RET_SET_TIME_ZONE"}) {
            filter.addAction("com.liveeye." + action);
        }
        // Registered before the requests below are sent, so their answers are not missed;
        // onDestroy unregisters it.
        registerReceiver(receiver, filter);
        String id = contact.getRealContactID();
        P2PCore.getInstance().getDeviceInfo(contact.getIpContactId(), contact.getPassword());
        // Set before sending, so the receiver accepts the replies.
        askedTime = true;
        askedZone = true;
        P2PCore.getInstance().getDeviceTime(id, contact.getPassword());
        P2PCore.getInstance().getTimeZone(id, contact.getPassword());
    }

    /**
     * Maps the camera's zone index to its label. For example, 8 gives UTC[8] = -3.5 and 12 gives
     * 0. Indices outside 0..29 (UTC has 30 entries) are ignored, leaving the row and timeZone
     * unchanged.
     */
    private void showTimeZone(int zone) {
        if (zone >= 0 && zone < UTC.length) {
            timeZone = zone;
            tx_time_zone.setText(ChooseUtcRecyAdapter.utcToString(UTC[zone]));
        }
    }

    @Override
    public void onClick(View v) {
        String id = contact.getRealContactID();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_share:
                startActivity(new Intent(this, ShareAndVisitorListActivity.class).putExtra("contact", contact));
                break;
            case R.id.tx_white_light:
                // Only remembers the row here. The screen opens when the receiver gets the answer,
                // and nothing opens if no answer comes.
                waitingFor = v.getId();
                P2PCore.getInstance().getWhiteLightState(id, contact.getPassword());
                break;
            case R.id.tx_alarm_email:
                waitingFor = v.getId();
                P2PCore.getInstance().getAlarmEmail(id, contact.getPassword());
                break;
            case R.id.tx_garage_light:
                startActivity(new Intent(this, GarageLightSetActivity.class).putExtra("contact", contact));
                break;
            case R.id.tx_rtsp:
                startActivity(new Intent(this, ModifyRTSPPasswordActivity.class).putExtra("contact", contact));
                break;
            case R.id.tx_device_pwd:
                startActivity(new Intent(this, ModifyNpcPasswordActivity.class).putExtra("contact", contact));
                break;
            case R.id.tx_system:
                startActivity(new Intent(this, SettingSystemActivity.class).putExtra("contact", contact));
                break;
            case R.id.tx_ap_wifi:
                startActivity(new Intent(this, ApToSettingWifiActivity.class).putExtra("contact", contact).putExtra("isSetting", 1));
                break;
            case R.id.rl_time:
                final ChooseTimeDialog timeDialog = new ChooseTimeDialog(this, R.string.device_time);
                timeDialog.setTimeListener(new ChooseTimeDialog.ChooseTimeListener() {
                    @Override
                    public void chooseTime(String time) {
                        timeDialog.dismiss();
                        // Set again so the set-time answer and the read that follows it are both
                        // accepted.
                        askedTime = true;
                        P2PCore.getInstance().setDeviceTime(contact.getRealContactID(), contact.getPassword(), time);
                    }
                });
                timeDialog.show();
                break;
            case R.id.rl_time_zone:
                // Given the whole table and the current index, which is -1 if the camera's zone is
                // still unknown.
                final ChooseUtcDialog zoneDialog = new ChooseUtcDialog(this, UTC, timeZone);
                zoneDialog.setChooseUtcAdapterListener(new ChooseUtcRecyAdapter.ChooseUtcAdapterListener() {
                    @Override
                    public void chooseUtc(int position) {
                        zoneDialog.dismiss();
                        askedZone = true;
                        // Sends the list position, which uses the same indexing into UTC that
                        // showTimeZone applies to the camera's answer.
                        P2PCore.getInstance().setTimeZone(contact.getRealContactID(), contact.getPassword(), position);
                    }
                });
                zoneDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; answers arriving after this are no longer
        // received.
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 121;
    }
}
