/*
 * Collects a Wi-Fi network name and password and sends them through P2PCore to the device in the
 * passed contact, then waits for the answer as a broadcast. onCreate reads the extras, builds the
 * views and registers the receiver. Tapping the network row or the name field opens a scan-result
 * dialog, and picking a network fills in the name and records its capability. The setting button
 * checks the input, opens a loading dialog and sends the request. The receiver closes that dialog,
 * records the device on success and finishes with a result code, and onDestroy unregisters it.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ChooseWifiDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.PwdTextView;
import com.liveeye.R;
import com.p2p.core.P2PCore;

public class ApToSettingWifiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backBtn;

    private LinearLayout llWifi;

    private EditText edtWifi;
    private PwdTextView edtWifiPwd;

    private ImageView ivDown;

    private TextView txSkip;

    private Button btSetting;

    private Context context;

    private Contact contact;
    /**
     * Read from the "isSetting" extra and -1 when absent. A value below 1 makes the skip action
     * ask for confirmation first, and 1 or more skips at once.
     */
    private int isSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Precondition: the "contact" extra is required, because the receiver and the setting
        // button both use its fields directly.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isSetting = getIntent().getIntExtra("isSetting", -1);
        setContentView(R.layout.activity_ap_to_setting_wifi);
        initComponent();
        // Registered after the views exist and kept until onDestroy, so results that arrive while
        // the screen is in the background are still handled.
        regFilter();
    }

    private void initComponent() {
        backBtn = (ImageView) findViewById(R.id.back_btn);

        llWifi = (LinearLayout) findViewById(R.id.ll_wifi);

        edtWifi = (EditText) findViewById(R.id.edt_wifi);
        edtWifiPwd = (PwdTextView) findViewById(R.id.edt_wifi_pwd);

        ivDown = (ImageView) findViewById(R.id.iv_down);

        txSkip = (TextView) findViewById(R.id.tx_skip);
        txSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        btSetting = (Button) findViewById(R.id.bt_setting);

        edtWifiPwd.setChangeAble(true);

        backBtn.setOnClickListener(this);
        txSkip.setOnClickListener(this);
        btSetting.setOnClickListener(this);
        llWifi.setOnClickListener(this);
        edtWifi.setOnClickListener(this);
    }


    /**
     * Guards onDestroy so that unregisterReceiver runs only after regFilter has run, and at most
     * once.
     */
    private boolean isRegFilter;

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.RET_SET_AP_STA_WIFI_INFO");
        filter.addAction("com.liveeye.ACK_RET_SET_AP_STA_WIFI_INFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the export flag can be given at registration, and RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts from this app.
            context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED); //在oncreat中注册广播
        } else {
            context.registerReceiver(resultReceiver, filter); //在oncreat中注册广播
        }
        isRegFilter = true;
    }

    /**
     * Both actions compare the broadcast's contactId with this contact's real contact ID, so
     * results for other devices are ignored.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //  提交设置密码任务之后接受wifi设置结果
            if (intent.getAction().equals("com.liveeye.RET_SET_AP_STA_WIFI_INFO")) {
                String contactId = intent.getStringExtra("contactId");
                int option = intent.getIntExtra("option", -1);
                if (contactId.equals(contact.getRealContactID())) {
                    // This is the loading dialog opened by the setting button through
                    // showLoadingDialog, and it is closed on both success and failure.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // 0 means the device accepted the wifi settings
                    if (option == 0) {
                        // Marks the device with apMark 1 for the current user, inserting a new row
                        // when none matches by user and contact name and otherwise updating the
                        // existing one.
                        ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum, contact.contactName);
                        if (apDevice == null) {
                            DataManager.insertApDevice(context, new ApDevice(NpcCommon.mThreeNum, contact.contactId, contact.contactName, 1));
                        } else {
                            apDevice.setApMark(1);
                            DataManager.updateApDevice(context, apDevice);
                        }
                        // RESULT_OK tells the caller the Wi-Fi settings were accepted.
                        ApToSettingWifiActivity.this.setResult(RESULT_OK);
                        ApToSettingWifiActivity.this.finish();
                    } else {
                        T.showShort(ApToSettingWifiActivity.this.context,
                                ApToSettingWifiActivity.this.context.getResources().getString(R.string.operator_error));
                    }
                }
            } else if (intent.getAction().equals("com.liveeye.ACK_RET_SET_AP_STA_WIFI_INFO")) {
                String contactId = intent.getStringExtra("contactId");
                int result = intent.getIntExtra("result", -1);
                if (contact.getRealContactID().equals(contactId)) {
                    // An ack result of 9998 resends the contact's stored password to the device,
                    // 9999 ends the screen with RESULT_CANCELED, and any other value is ignored.
                    if (result == 9998) {
                        P2PCore.getInstance().sendPassword(contact.getRealContactID(), contact.contactPassword);
                    } else if (result == 9999) {
                        ApToSettingWifiActivity.this.setResult(Activity.RESULT_CANCELED);
                        ApToSettingWifiActivity.this.finish();
                    }
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(resultReceiver); //在onDestroy中取消广播
        }
    }

    private ChooseWifiDialog chooseWifiDialog;

    /**
     * Capability of the last network picked in the dialog. It stays 0 until a pick, and any value
     * above 0 makes the setting button require a password of at least 8 characters.
     */
    private int wifiEncryption;

    /**
     * Closes the dialog, copies the chosen SSID into the name field and keeps the capability for
     * the password check.
     */
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {
        @Override
        public void wifiItemClick(String ssid, int capability, boolean isConnected, boolean isActiveWifi) {
            chooseWifiDialog.dismiss();
            edtWifi.setText(ssid);
            wifiEncryption = capability;
        }
    };

    @Override
    public int getActivityInfo_2() {
        // 99 is not among the codes that skip the status colour and matches no special branch in
        // the base class, so this screen gets the shap_navigation_bar status colour.
        return 99;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Utils.hindKeyBoard(edtWifiPwd);
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_wifi:
                // Wi-Fi must be enabled, otherwise a hint is shown and no dialog opens.
                WifiManager wifiManager = (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    T.showShort(context, context.getResources().getString(R.string.please_choose_wireless));
                    return;
                }
                // The dialog is built once and reused, and later opens refresh its list with fresh
                // scan results instead of creating a new dialog.
                if (chooseWifiDialog == null) {
                    chooseWifiDialog = new ChooseWifiDialog(context, wifiManager.getScanResults(), "", false, false, false, wifiAdapterListener);
                } else {
                    chooseWifiDialog.setNowWifis(wifiManager.getScanResults(), "");
                }
                chooseWifiDialog.show();
                break;
            case R.id.edt_wifi:
                // Same flow as the row click, but the keyboard is hidden first.
                Utils.hindKeyBoard(edtWifi);
                wifiManager = (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    T.showShort(context, context.getResources().getString(R.string.please_choose_wireless));
                    return;
                }
                if (chooseWifiDialog == null) {
                    chooseWifiDialog = new ChooseWifiDialog(context, wifiManager.getScanResults(), "", false, false, false, wifiAdapterListener);
                } else {
                    chooseWifiDialog.setNowWifis(wifiManager.getScanResults(), "");
                }
                chooseWifiDialog.show();
                break;

            case R.id.tx_skip:

                // With isSetting below 1, including the -1 default, the user must confirm before
                // skipping. The result is RESULT_FIRST_USER either way.
                if (isSetting < 1) {
                    final ConfirmOrCancelDialog exitDialog = new ConfirmOrCancelDialog(context, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
                    exitDialog.setTitle(context.getResources().getString(R.string.text_error));
                    exitDialog.setTextNo(context.getResources().getString(R.string.cancel));
                    exitDialog.setTextYes(context.getResources().getString(R.string.confirm));
                    exitDialog.setOnNoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    });
                    exitDialog.setOnYesClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                            ApToSettingWifiActivity.this.setResult(RESULT_FIRST_USER);
                            ApToSettingWifiActivity.this.finish();
                        }
                    });
                    exitDialog.show();
                } else {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
                break;
            case R.id.bt_setting:
                // Checks run in order: empty name, then password length if the network is
                // encrypted, then a 128-byte limit on each field. For example, capability 0 with
                // an empty password passes, while capability 2 with "abc" shows wifi_pwd_error.
                String stringName = edtWifi.getText().toString();
                String stringPwd = edtWifiPwd.getText().toString();
                if (stringName == null || stringName.equals("")) {
                    T.showShort(context, context.getResources().getString(R.string.not_empty));
                    return;
                }
                if (wifiEncryption > 0) {
                    if (stringPwd.length() < 8) {
                        T.showShort(context, context.getResources().getString(R.string.wifi_pwd_error));
                        return;
                    }
                }
                // Byte length uses the platform default charset. Input over 128 bytes in either
                // field stops here without a message or a request.
                if (stringName.getBytes().length > 128 || stringPwd.getBytes().length > 128) {
                    return;
                }
                showLoadingDialog(null, 0);
                // The reply arrives later as the broadcasts handled by resultReceiver, which also
                // close the loading dialog opened just before.
                P2PCore.getInstance().setApStaWifiInfo(contact.getRealContactID(), contact.getPassword(), stringName, stringPwd, 0);
                break;
        }
    }
}
