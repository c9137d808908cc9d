/*
 * Collects the alarm e-mail account, checks it, sends it to the camera with P2PCore.setAlarmEmail
 * and waits for the camera's broadcast answer. onCreate reads the contact, the AlarmEmailResult to
 * update, the address suffix and the manual flag from the intent. onClick fills the
 * AlarmEmailResult with the entered values before sending, so the receiver can return that object
 * as it is once the camera confirms. Two actions arrive: an acknowledgement whose codes are only
 * reported, and a result whose value 0 closes the screen.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.entity.AlarmEmailResult;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/**
 * Binds the camera's alarm e-mail: the account at the chosen mail service (its SMTP server comes
 * with the choice), or any address with its SMTP server and port typed in. The camera's answer
 * closes the screen with the bound e-mail (ChooseEmailTypeActivity.BOUND_SUCCESS).
 */
public class ModifyBoundEmailActivity extends BaseActivity implements View.OnClickListener {
    private Contact contact;
    private AlarmEmailResult alarmEmailResult;
    /**
     * Appended to the typed name to form the full address.
     */
    private String emailEnd;
    /**
     * When true, the SMTP and port fields are shown and read. When false, the server comes from
     * the "smtp" extra and the port is fixed.
     */
    private boolean isManualSet;
    private EditText et_email, et_email_pwd, et_smtp, et_port;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read the same way for both actions; it is -1 when the extra is missing.
            int result = intent.getIntExtra("result", -1);
            if ("com.liveeye.ACK_RET_SET_ALARM_EMAIL".equals(intent.getAction())) {
                // Only 9999 and 9998 raise a toast; any other acknowledgement code passes
                // silently.
                if (result == 9999) {
                    T.showShort(context, R.string.password_error);
                } else if (result == 9998) {
                    T.showShort(context, R.string.net_error);
                }
            } else if (result == 0) {
                // Returns the object filled in onClick, so the caller sees the values that were
                // sent.
                ModifyBoundEmailActivity.this.setResult(ChooseEmailTypeActivity.BOUND_SUCCESS, new Intent().putExtra("alarmEmailResult", alarmEmailResult));
                finish();
            } else {
                T.showShort(context, R.string.operator_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bound_email);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        alarmEmailResult = (AlarmEmailResult) getIntent().getSerializableExtra("alarmEmailResult");
        emailEnd = getIntent().getStringExtra("emailEnd");
        isManualSet = getIntent().getBooleanExtra("isManualSet", false);
        et_email = (EditText) findViewById(R.id.et_email);
        et_email_pwd = (EditText) findViewById(R.id.et_email_pwd);
        et_smtp = (EditText) findViewById(R.id.et_smtp);
        et_port = (EditText) findViewById(R.id.et_port);
        ((TextView) findViewById(R.id.tx_email_end)).setText(emailEnd);
        et_smtp.setVisibility(isManualSet ? View.VISIBLE : View.GONE);
        et_port.setVisibility(isManualSet ? View.VISIBLE : View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("com.liveeye.ACK_RET_SET_ALARM_EMAIL");
        filter.addAction("com.liveeye.RET_SET_ALARM_EMAIL");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // The address is the trimmed typed part followed by emailEnd. The same address becomes
        // both sender and receiver below.
        String email = et_email.getText().toString().trim() + emailEnd;
        String emailPwd = et_email_pwd.getText().toString();
        String smtp = isManualSet ? et_smtp.getText().toString().trim() : getIntent().getStringExtra("smtp");
        // The 1–5 digit check below means parseInt never fails, since the largest possible port is
        // 99999. For example, "587" passes, while "" or "smtp" fail with not_empty.
        String port = isManualSet ? et_port.getText().toString().trim() : "465";
        // The format is checked first, so a bad address is reported even when other fields are
        // empty.
        if (!Utils.isEmail(email)) {
            T.showShort(this, R.string.email_format_error);
        } else if (TextUtils.isEmpty(emailPwd) || TextUtils.isEmpty(smtp) || !port.matches("\\d{1,5}")) {
            T.showShort(this, R.string.not_empty);
        } else {
            // Filled before the request so the receiver can return it on success; the changes
            // remain if the camera refuses.
            alarmEmailResult.setSendEmail(email);
            alarmEmailResult.setReceiveEmail(email);
            alarmEmailResult.setSmtpAdress(smtp);
            alarmEmailResult.setPort(Integer.parseInt(port));
            alarmEmailResult.setEmailPwd(emailPwd);
            P2PCore.getInstance().setAlarmEmail(contact.getRealContactID(), contact.getPassword(), email, smtp,
                    Integer.parseInt(port), emailPwd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 98;
    }
}
