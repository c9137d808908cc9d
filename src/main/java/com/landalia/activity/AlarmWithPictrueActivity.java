/*
 * Built from the extras that P2PConnect.vAllarmingWithPath puts in its Intent: the numeric
 * alarm_id, the type, a time string, and a picture flag and path. It shows the device name from
 * the contact list, the alarm text, the time and the picture. Its three buttons open live view,
 * set an ignore window of IGNORE_SECONDS, or just close, and each one ends this screen.
 */
package com.landalia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.utils.DateUtils;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.T;
import com.liveeye.R;

/**
 * A camera's alarm over the whole screen, when no live view is open: look at the camera, ignore
 * alarms for ten minutes, or close.
 */
public class AlarmWithPictrueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ten minutes; the alarm path multiplies it by 1000 to compare in milliseconds.
     */
    private static final int IGNORE_SECONDS = 600;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_with_picture);
        Intent intent = getIntent();
        // alarm_id comes as an int and is turned back into the string id the contact list uses; a
        // missing extra gives "0".
        deviceId = String.valueOf(intent.getIntExtra("alarm_id", 0));
        // An unknown device is shown by its id instead of a contact name.
        Contact contact = FList.getInstance().isContact(deviceId);
        ((TextView) findViewById(R.id.tx_device_name)).setText(contact != null ? contact.contactName : deviceId);
        // customMsg, when present, replaces the generated text; vAllarmingWithPath does not send
        // it, so its alarms use alarm_type_text filled with alarm_type.
        String customMsg = intent.getStringExtra("customMsg");
        ((TextView) findViewById(R.id.tx_alarm_type)).setText(TextUtils.isEmpty(customMsg)
                ? getString(R.string.alarm_type_text, intent.getIntExtra("alarm_type", 0)) : customMsg);
        // alarmTime is epoch ms as a decimal string, the form vAllarmingWithPath writes.
        String time = intent.getStringExtra("alarmTime");
        ((TextView) findViewById(R.id.tx_time)).setText(new DateUtils().getTimePoint(Long.valueOf(time)));
        ImageView iv_picture = (ImageView) findViewById(R.id.iv_picture);
        // The picture is decoded only when hasPictrue is set, which the sender ties to an image
        // count above zero.
        if (intent.getBooleanExtra("hasPictrue", false)) {
            iv_picture.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("picture")));
        }
        findViewById(R.id.bt_check).setOnClickListener(this);
        findViewById(R.id.bt_ignore).setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_check:
                // The contact is looked up again at click time, not kept from onCreate.
                Contact contact = FList.getInstance().isContact(deviceId);
                if (contact == null) {
                    T.showShort(this, R.string.device_not_in_list);
                    return;
                }
                Intent intent = new Intent();
                // The extras go in after changeMoniterIntent has had the intent, and this screen
                // closes once the live view starts.
                IntentUtils.getInstance().changeMoniterIntent(this, contact, intent);
                intent.putExtra("contact", contact);
                intent.putExtra("connectType", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_ignore:
                // Stores the current time and 600 seconds. Until that window ends, alarms skip the
                // full-screen step, though they are still recorded.
                SharedPreferencesManager.getInstance().putIgnoreAlarm(this, System.currentTimeMillis(), IGNORE_SECONDS);
                finish();
                break;
            case R.id.bt_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 122;
    }
}
