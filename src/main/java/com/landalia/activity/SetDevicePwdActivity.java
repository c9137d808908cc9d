/*
 * Takes the camera from the intent and asks for its current password. It then hands the camera,
 * the encrypted password and the passed-through visitor password to ConfigurationDeviceActivity
 * and closes itself.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/**
 * The camera has a password that the set-up does not know: the user gives it, and the set-up goes
 * on with it, changing it to the camera's own.
 */
public class SetDevicePwdActivity extends BaseActivity implements View.OnClickListener {
    private Contact contact;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device_pwd);
        // The "contact" extra is required: its contactId fills the label at once.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tx_device_id)).setText(contact.contactId);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        String pwd = et_pwd.getText().toString();
        // The text is not trimmed, so spaces count as part of the password; only an empty field is
        // refused.
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, R.string.input_password);
            return;
        }
        Intent intent = new Intent(this, ConfigurationDeviceActivity.class);
        intent.putExtra("contact", contact);
        // Encrypted here, so the next screen receives the password only in P2PCore's encrypted
        // form.
        intent.putExtra("initPwd", P2PCore.getInstance().encryptPassword(pwd));
        intent.putExtra("visitorUserPwd", getIntent().getStringExtra("visitorUserPwd"));
        // The address is sent as text only when the camera has one; otherwise the extra is absent.
        if (contact.ipadressAddress != null) {
            intent.putExtra("ipAddress", contact.ipadressAddress.getHostAddress());
        }
        startActivity(intent);
        // Closed so that going back from the configuration screen skips this one.
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 128;
    }
}
