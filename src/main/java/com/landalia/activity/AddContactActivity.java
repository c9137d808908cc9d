/*
 * Reads the id and password fields, which are filled in when a QRcodeAddDevice arrives in the
 * Intent. On next it builds a Contact for the signed-in user and passes it, with the encrypted
 * password, to ConfigurationDeviceActivity, then closes. The only input checks are a numeric id
 * and a non-empty password.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.landalia.data.Contact;
import com.landalia.entity.QRcodeAddDevice;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/**
 * Adds a camera that is on a network already, by its id and password (or its QR code); the
 * set-up gives it a password of its own and binds it to the user.
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_id;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        et_id = (EditText) findViewById(R.id.et_id);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        // When a QR code result is passed in, both fields are filled from it and can still be
        // edited.
        QRcodeAddDevice qRcodeAddDevice = (QRcodeAddDevice) getIntent().getSerializableExtra("qRcodeAddDevice");
        if (qRcodeAddDevice != null) {
            et_id.setText(qRcodeAddDevice.getDeviceId());
            et_pwd.setText(qRcodeAddDevice.getPassword());
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not back is treated as next, since only these two views have this
        // listener.
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // The id is trimmed but the password is not, so spaces in a password are kept.
        String id = et_id.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
        // A non-numeric id and an empty password share one message.
        if (!Utils.isNumeric(id) || TextUtils.isEmpty(pwd)) {
            T.showShort(this, R.string.not_empty);
            return;
        }
        Contact contact = new Contact();
        contact.contactId = id;
        // The id is used as the display name too.
        contact.contactName = id;
        contact.activeUser = NpcCommon.mThreeNum;
        Intent intent = new Intent(this, ConfigurationDeviceActivity.class);
        intent.putExtra("contact", contact);
        // Only the encrypted form of the password leaves this screen, as initPwd.
        intent.putExtra("initPwd", P2PCore.getInstance().encryptPassword(pwd));
        startActivity(intent);
        // Finishing after starting the next screen means going back from it does not return here.
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 127;
    }
}
