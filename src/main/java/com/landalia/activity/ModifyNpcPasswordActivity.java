/*
 * Checks a new device password and sends it with P2PCore.sendDevicePassword. When the device
 * answers with success, the receiver stores the password in the Contact, in the local list (FList)
 * and through NetDeviceOptioner. onClick saves the submitted password in newPwd, and the receiver
 * reads it later, so the two share that field.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/**
 * Gives a video recorder (NPC) a new password, on the device and then in the lists.
 */
public class ModifyNpcPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Contact contact;
    private EditText et_new_pwd;
    private EditText et_again_pwd;
    /**
     * Holds the last password submitted, for the receiver to store when the device confirms.
     */
    private String newPwd;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD".equals(intent.getAction())) {
                // For the acknowledgement, only 9999 is reported; other codes pass silently.
                if (intent.getIntExtra("result", -1) == 9999) {
                    T.showShort(ModifyNpcPasswordActivity.this, R.string.password_error);
                }
            } else if (intent.getIntExtra("result", -1) == 0) {
                // Both forms are kept: userPassword holds the plain text and contactPassword the
                // encrypted form.
                contact.userPassword = newPwd;
                contact.contactPassword = P2PCore.getInstance().encryptPassword(newPwd);
                // The modify time is stored as seconds since the epoch, written as a string.
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
                T.showShort(ModifyNpcPasswordActivity.this, R.string.modify_success);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_npc_password);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_again_pwd = (EditText) findViewById(R.id.et_again_pwd);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD");
        filter.addAction("com.liveeye.RET_SET_DEVICE_PASSWORD");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        newPwd = et_new_pwd.getText().toString().trim();
        // The trimmed length must be 8–30 and Utils.isWeakPassword must reject it as weak. For
        // example, a 7-character entry fails on length before the weakness check runs.
        if (newPwd.length() < 8 || newPwd.length() > 30 || Utils.isWeakPassword(newPwd)) {
            T.showShort(this, R.string.device_pwd_format_error);
        } else if (!newPwd.equals(et_again_pwd.getText().toString().trim())) {
            T.showShort(this, R.string.pwd_inconsistence);
        } else {
            // The request carries the currently stored password; the new one goes encrypted once
            // and in plain text twice.
            P2PCore.getInstance().sendDevicePassword(contact.getIpContactId(), contact.getPassword(),
                    P2PCore.getInstance().encryptPassword(newPwd), newPwd, newPwd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 135;
    }
}
