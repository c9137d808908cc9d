/*
 * Lets the user confirm the phone's current Wi-Fi network and enter its password, then hands these
 * on to DeviceReadyActivity as a WifiInformation. currentWifi() runs on every resume and on each
 * connectivity-change broadcast. It fills the name and saved password and, from the scan results,
 * sets the isWifiEncrypt, is5GWifi and type fields. Tapping Next checks these fields in order,
 * starts the EMTMF SDK and launches the next screen. The receiver closes this screen on exit or
 * radar-result broadcasts, and onDestroy unregisters it and shuts the SDK down if it was started.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.WifiInformation;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.PromptDialog2;
import com.liveeye.R;
import com.lsemtmf.genersdk.tools.emtmf.EMTMFSDK;

import java.util.List;

public class SmartLinkConfigWifiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_btn;
    private EditText et_pwd;
    private Button next;
    private Context context;
    private TextView tx_wifiname;
    private CheckBox cb_eye;
    /**
     * visitorUserPwd, deviceId and connectType are read from the incoming intent and passed
     * unchanged to DeviceReadyActivity.
     */
    private String visitorUserPwd;
    private int connectType;
    private TextView tx_wifi_require;
    PromptDialog2 promptDialog;
    /**
     * Set to true as soon as initSDK has been called, whatever it returned. onDestroy uses it to
     * decide whether to call exitEMTFSDK, and the radar broadcasts clear it so that call is
     * skipped.
     */
    public boolean isInitEMTMFSDK=false;
    private String deviceId;
    String ssid;
    /**
     * Holds the result of Utils.isWifiOpen for the matching scan result. True hides the password
     * field and lets an empty password go to the no-password confirm dialog instead of a toast.
     */
    boolean isWifiEncrypt;
    boolean is5GWifi;
    /**
     * Code chosen from the scan result's capability strings in currentWifi(). It keeps its
     * previous value, 0 at first, when no scan result matches the SSID.
     */
    int type;
    int mLocalIp;
    String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_smarklink_config_wifi);
        visitorUserPwd = getIntent().getStringExtra("visitorUserPwd");
        deviceId = getIntent().getStringExtra("deviceId");
        // Falls back to 3 when the caller sends no connectType.
        connectType = getIntent().getIntExtra("connectType", 3);
        initUI();
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        regFilter();
    }

    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        tx_wifiname = (TextView) findViewById(R.id.tx_wifiname);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        next = (Button) findViewById(R.id.next);
        tx_wifi_require=(TextView) findViewById(R.id.tx_wifi_require);
        cb_eye=(CheckBox)findViewById(R.id.cb_eye);
        tx_wifi_require.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        back_btn.setOnClickListener(this);
        next.setOnClickListener(this);
        tx_wifi_require.setOnClickListener(this);
        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text and unchecked masks it. In both cases
                // the cursor goes back to the end of the text after the change.
                if(b){
                    // 选择状态 显示明文--设置为可见的密码
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String str = et_pwd.getText().toString().trim();
                    // Uses the trimmed length, so trailing spaces in the password end up after the
                    // cursor.
                    et_pwd.setSelection(str.length());
                }else{
                    // 默认状态显示密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String str = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(str.length());
                }
            }
        });
        // Setting this fires the listener above, so the password starts out shown in plain text.
        cb_eye.setChecked(true);
    }

    private void regFilter() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.liveeye.EXIT_ADD_DEVICE");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(br,filter);
    }

    /**
     * Reads the connected network from WifiUtils and fills the name and password fields from it.
     * It then looks the SSID up in the last scan list to set isWifiEncrypt, is5GWifi and type.
     * With no connection, an empty SSID or a placeholder SSID, the name shows the choose-wifi text
     * and the other fields keep their old values.
     */
    public void currentWifi(){
            WifiInfo wifi = WifiUtils.getInstance().getConnectWifiInfo();
        if (wifi != null&&!TextUtils.isEmpty(wifi.getSSID())) {
            ssid = wifi.getSSID();
            mLocalIp = wifi.getIpAddress();
            mac = wifi.getMacAddress();
            // The platform wraps UTF-8 SSIDs in double quotes. For example, "Home" with quotes (6
            // chars) becomes substring(1, 5) = Home. The length check keeps at least one character
            // between the quotes.
            if(ssid.charAt(0)== '"'&&ssid.length()>=3){
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // These are the values reported when the SSID cannot be read, for example without
            // location permission. Showing the choose-wifi text makes the Next check reject them.
            if (ssid.equals("<unknown ssid>") || ssid.equals("0x")) {
                tx_wifiname.setText(getResources().getString(R.string.choose_wifi));
                return;
            }
            // The saved password is looked up by SSID; putWifiPwd in onClick stores it the same
            // way.
            String wifipwd = SharedPreferencesManager.getInstance()
                    .getWifiPwd(context, ssid);
            tx_wifiname.setText(ssid);
            et_pwd.setText(wifipwd);
            if(!TextUtils.isEmpty(wifipwd))
            et_pwd.setSelection(wifipwd.length());
            // There is no break in the loop, so if several access points share the SSID, the last
            // one in the list sets the fields.
            List<ScanResult> lists = WifiUtils.getInstance().getLists();
            if (lists != null) {
                for (int i = 0; i < lists.size(); i++) {
                    ScanResult result = lists.get(i);
                    if (result.SSID.equals(ssid)) {
                        isWifiEncrypt = Utils.isWifiOpen(result);
                        if(isWifiEncrypt){
                            et_pwd.setVisibility(View.GONE);
                        }else{
                            et_pwd.setVisibility(View.VISIBLE);
                        }
                        is5GWifi= Utils.is5GWifi(result.frequency);

                        // Substring checks on capabilities. "[WPA2-PSK-CCMP][ESS]" contains
                        // "WPA2-PSK" but not "WPA-PSK", so it gives 7; a mixed
                        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" has both and gives 9.
                        boolean wpa=result.capabilities.contains("WPA-PSK");
                        boolean iSwpa2=result.capabilities.contains("WPA2-PSK");
                        boolean wpaEp=result.capabilities.contains("WPA-EAP");
                        boolean wpa2Ep=result.capabilities.contains("WPA2-EAP");
                        boolean wep=result.capabilities.contains("WEP");
                        // WEP sets 0 first. The chain below then overrides it when any WPA or EAP
                        // flag is present, and returns from the method when none is.
                        if(wep){
                            type=0;
                        }
                        if(wpa&&iSwpa2){
                            type=9;
                        }else if(iSwpa2){
                            type=7;
                        }else if(wpa){
                            type=4;
                        }else if(wpaEp&&wpa2Ep){
                            type=8;
                        }else if(wpa2Ep){
                            type=6;
                        }else if(wpaEp){
                            type=3;
                        }else{
                            // Returning here also stops the loop, so later scan results are not
                            // examined.
                            return;
                        }
                    }
                }
            }
        } else {
            tx_wifiname.setText(getResources().getString(R.string.choose_wifi));
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each resume, so the fields match the network the user may have switched to
        // in system settings.
        currentWifi();
    }

    @Override
    public int getActivityInfo_2() {
        return 120;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.next:
                // This local ssid is taken from the displayed name and hides the field, so the
                // choose-wifi placeholder text can reach the check below.
                String pwd = et_pwd.getText().toString().trim();
                String ssid = tx_wifiname.getText().toString().trim();
                // The checks run in order: no Wi-Fi shows a dialog; a missing or placeholder name,
                // a 5 GHz network, or an empty password on a network with isWifiEncrypt false each
                // show a toast. An empty password on an isWifiEncrypt network asks for
                // confirmation; otherwise the SDK is started.
                if (!WifiUtils.isWifiConnected(context)) {
                    showConnectWifiDialog();
                } else if (TextUtils.isEmpty(ssid) || ssid.equals(getResources().getString(R.string.choose_wifi).trim())) {
                    T.showShort(context, R.string.choose_wifi);
                    return;
                } else if(is5GWifi) {
                    T.showShort(context, R.string.not_support_5g_network);
                    return;
                } else if (!isWifiEncrypt&&TextUtils.isEmpty(pwd))  {
                    T.showShort(context, R.string.input_wifi_pwd);
                    return;
                } else if(TextUtils.isEmpty(pwd)){
                    showNoPwdConfirmDialog(ssid);
                }else {
                    int result = EMTMFSDK.getInstance(context)
                            .initSDK(context, "YOUR_EMTMF_USER", "YOUR_EMTMF_USER", "gm8135s-8136","YOUR_EMTMF_APP_KEY");
                    // Set before the result is checked, so onDestroy calls exitEMTFSDK even after
                    // a failed init.
                    isInitEMTMFSDK=true;
                    // A result of -2 leaves the screen as it is without saving or navigating.
                    if(result==-2){
                    }else if(result==-3){
                        // The log says -3 means the init parameters are invalid, and nothing is
                        // saved.
                        Log.e("leleTest","声波SDK初始化的参数非法,请检查SDK初始化时传入的参数是否正确");
                        return;
                    }else {
                        // Any other result saves the password under this SSID, so currentWifi()
                        // fills it in next time, and opens DeviceReadyActivity.
                        SharedPreferencesManager.getInstance().putWifiPwd(context, ssid, pwd);
                        WifiInformation wifiInformation=new WifiInformation(ssid,pwd,type,mLocalIp,mac);
                        Intent intent = new Intent(context, DeviceReadyActivity.class);
                        intent.putExtra("connectType", connectType);
                        intent.putExtra("visitorUserPwd", visitorUserPwd);
                        intent.putExtra("WifiInformation", wifiInformation);
                        intent.putExtra("deviceId", deviceId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tx_wifi_require:
                showWifiRequire();
                break;
        }
    }

    ConfirmDialog dialog;

    private void showConnectWifiDialog() {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(context);
            dialog.setTitle(getResources().getString(
                    R.string.please_connect_wifi));
            dialog.setGravity(Gravity.TOP);
            dialog.setTxButton(getResources().getString(R.string.i_get_it));
            dialog.show();
        }
    }
    ConfirmOrCancelDialog confirmDialog;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
        // Skipped when the SDK was never started or when a radar broadcast already cleared the
        // flag.
        if(isInitEMTMFSDK){
            EMTMFSDK.getInstance(context).exitEMTFSDK(context);
            isInitEMTMFSDK=false;
        }
    }

    /**
     *  无wifi密码提示
     */
    private void showNoPwdConfirmDialog(final String ssid) {
        // Same guard as showConnectWifiDialog, so one confirm dialog is shown at a time.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button,  R.color.selector_gray_text_button);
            confirmDialog.setTitle(getResources().getString(R.string.wifi_no_pwd));
            confirmDialog.setTextYes(getResources().getString(R.string.confirm));
            confirmDialog.setTextNo(getResources().getString(R.string.exit));
            confirmDialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends an empty password on this path. Nothing is saved to preferences and
                    // the EMTMF SDK is not started.
                    WifiInformation wifiInformation=new WifiInformation(ssid,"",type,mLocalIp,mac);
                    Intent intent = new Intent(context, DeviceReadyActivity.class);
                    intent.putExtra("connectType", connectType);
                    intent.putExtra("visitorUserPwd", visitorUserPwd);
                    intent.putExtra("WifiInformation", wifiInformation);
                    intent.putExtra("deviceId", deviceId);
                    startActivity(intent);
                }
            });
            confirmDialog.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();

        }
    }

    BroadcastReceiver br=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity changes refresh the fields. The other three actions close this screen.
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                currentWifi();
            }else if(intent.getAction().equals("com.liveeye.EXIT_ADD_DEVICE")){
                finish();
            }else if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_FAILED")) {
                // Clearing the flag before finish() means onDestroy does not call exitEMTFSDK.
                isInitEMTMFSDK=false;
                finish();
            }else if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_SUCCESS")) {
                isInitEMTMFSDK=false;
                finish();
            }
        }
    };

    private void showWifiRequire() {
        if (promptDialog == null || !promptDialog.isShowing()) {
            String text1=getResources().getString(R.string.camera_wifi_require);
            // Joins the first three reason strings with newlines and adds a "4." prefix to the
            // fourth.
            String text2=getResources().getString(R.string.wifi_fail_reason1)+'\n'+getResources().getString(R.string.wifi_fail_reason2)+'\n'+getResources().getString(R.string.wifi_fail_reason3)+'\n'+"4."+getResources().getString(R.string.wifi_fail_reason4);
            promptDialog = new PromptDialog2(context,text1,text2);
            promptDialog.setTitle(text1);
            promptDialog.show();

        }
    }
}
