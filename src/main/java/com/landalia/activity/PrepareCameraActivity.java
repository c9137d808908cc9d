/*
 * After the user presses next, waits for a camera to announce itself through UDPHelper. It then
 * opens ConfigurationDeviceActivity for the first camera not already in FList. The handler given
 * to UDPHelper passes each found device's Bundle to found(), which stops listening, builds a
 * Contact from the bundle and hands it on. A loading dialog with a 60-second timeout stops the
 * listening and reports that nothing was found if no new camera turns up.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Adding a camera by cable: once it is plugged into the router, the first new camera that
 * announces itself on the LAN is set up.
 */
public class PrepareCameraActivity extends BaseActivity implements View.OnClickListener {
    private UDPHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_camera);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // Created here but started only from onClick.
        helper = new UDPHelper(this, 9988);
        helper.setCallBack(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A message with what 1 is reported as an occupied port; every other message is
                // treated as a found device carrying its data.
                if (msg.what == 1) {
                    T.showShort(PrepareCameraActivity.this, R.string.port_is_occupied);
                } else {
                    found(msg.getData());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        dialog = new NormalDialog(this);
        // 60000 ms, which is 60 s.
        dialog.setTimeOut(60000);
        dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                helper.StopListen();
                T.showShort(PrepareCameraActivity.this, R.string.no_device_found);
            }
        });
        dialog.showLoadingDialog();
        // Listening starts after the dialog is shown, so found() always has a dialog to dismiss.
        helper.StartListen();
    }

    private void found(Bundle data) {
        String id = data.getString("contactId");
        // Cameras already in the list are skipped and listening goes on, so the next new camera
        // can still match.
        if (FList.getInstance().isContact(id) != null) {
            return;
        }
        helper.StopListen();
        dialog.dismiss();
        Contact contact = new Contact();
        contact.contactId = id;
        // The id also serves as the name.
        contact.contactName = id;
        contact.activeUser = NpcCommon.mThreeNum;
        contact.contactType = data.getInt("type");
        contact.subType = data.getInt("subType");
        contact.setCustomId(data.getInt("customId"));
        contact.setMac(data.getString("mac"));
        try {
            contact.ipadressAddress = InetAddress.getByName(data.getString("ip"));
        } catch (UnknownHostException e) {
            return;
        }
        Intent intent = new Intent(this, ConfigurationDeviceActivity.class);
        intent.putExtra("contact", contact);
        // A frag of "0" tells the setup screen to create a password.
        intent.putExtra("isCreatePassword", "0".equals(data.getString("frag")));
        intent.putExtra("ipAddress", data.getString("ip"));
        intent.putExtra("initPwd", data.getString("initPwd"));
        // wirdAdd tells ConfigurationDeviceActivity this is the wired path.
        intent.putExtra("wirdAdd", true);
        startActivity(intent);
        // Finished so that going back from setup skips this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening when the screen closes, including while the loading dialog is still up.
        helper.StopListen();
    }

    @Override
    public int getActivityInfo_2() {
        return 130;
    }
}
