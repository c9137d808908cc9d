/*
 * Shows the text of a scanned QR code and, when QRcodeScanNetworkMode recognises a network-mode
 * code that reports it is already in network mode, offers an Add button. Add leads through a
 * confirm dialog to a wait dialog and a server query on the device ID; the reply decides whether
 * to derive guest passwords and move on to Wi-Fi setup, open the already-bound screen, or show an
 * error. The wait dialog's timeout opens a retry dialog that repeats the query.
 * randomCreateGuestPwd must fill visitorUserPwd before goConfigNetwork passes it on.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.QRcodeScanNetworkMode;
import com.landalia.entity.ValueAddBusinessUrl;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InquireIsBindTimeOutDialog;
import com.landalia.widget.IsBindWaitDialog;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.api.HttpApi;
import com.p2p.core.utils.CommonUtils;

/**
 * 二维码内容界面
 */
public class QRcodeContentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tx_content;
    private Button bt_add;
    /**
     * Raw scan text from the "result" extra; parsed once in onCreate.
     */
    private String result;
    ConfirmOrCancelDialog addDialog;
    private ImageView back_btn;
    /**
     * Built once from the scan text; the add flow, the bind query and goConfigNetwork all read the
     * device ID and network mode from it.
     */
    QRcodeScanNetworkMode qRcodeScanNetworkMode;
    private Context context;

    IsBindWaitDialog isBindWaitDialog;
    InquireIsBindTimeOutDialog timeOutDialog;
    /**
     * Both are filled by randomCreateGuestPwd; only visitorUserPwd is passed to the Wi-Fi setup
     * screen.
     */
    String visitorUserPwd;
    String visitorPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_content);
        context = this;
        result = getIntent().getStringExtra("result");
        tx_content = (TextView) findViewById(R.id.tx_content);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);
        qRcodeScanNetworkMode = new QRcodeScanNetworkMode(result);
        boolean isNetworkModeQRcode = qRcodeScanNetworkMode.isNetworkModeQRcode();
        // Three display cases: a network-mode code shows ID and serial; a ValueAddBusinessUrl code
        // shows ID and serial with no Add button; anything else shows the raw text.
        if (isNetworkModeQRcode) {
            tx_content.append(getResources().getString(R.string.device_id) + ":" + qRcodeScanNetworkMode.getDeviceID() + "\n");
            tx_content.append(getResources().getString(R.string.serial_number) + ":" + qRcodeScanNetworkMode.getSerialNumber());
            // Add appears only for network-mode codes that report already being in network mode;
            // otherwise it stays hidden.
            boolean alreadyNetworkMode = qRcodeScanNetworkMode.isAlreadyNetworkMode();
            if (alreadyNetworkMode) {
                bt_add.setVisibility(View.VISIBLE);
            } else {
                bt_add.setVisibility(View.GONE);
            }
        } else {
            ValueAddBusinessUrl valueAddBusinessUrl = new ValueAddBusinessUrl(result);
            boolean valueAddBusinessUrl1 = valueAddBusinessUrl.isValueAddBusinessUrl();
            if (valueAddBusinessUrl1) {
                tx_content.append(getResources().getString(R.string.device_id) + ":" + valueAddBusinessUrl.getId() + "\n");
                tx_content.append(getResources().getString(R.string.serial_number) + ":" + valueAddBusinessUrl.getSerialNumber());
            } else {
                tx_content.setText(result);
            }
            bt_add.setVisibility(View.GONE);

        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRcodeContentActivity.this.finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 115;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                showAddPromptDialog();
                break;
        }

    }

    private void showAddPromptDialog() {
        // A new dialog is built only when none is showing, so repeated taps while it is open do
        // nothing.
        if (addDialog == null || !addDialog.isShowing()) {
            addDialog = new ConfirmOrCancelDialog(context, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
            // Two-part title: the add prompt followed by a blank line, then a note in a lighter
            // colour and smaller size.
            SpannableStringBuilder style = Utils.getTwoColorSizeStyleString(getResources().getString(R.string.confirm_add_device) + "\n\n", getResources().getString(R.string.already_add_device), getResources().getColor(R.color.text_color_black), getResources().getColor(R.color.light_gray), (int) (getResources().getDimension(R.dimen.text_size_15)), (int) getResources().getDimension(R.dimen.text_size_13));
            addDialog.setTitle(style);
            addDialog.setTextYes(getResources().getString(R.string.add));
            addDialog.setTextNo(getResources().getString(R.string.cancel));
            addDialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm dialog closes before the wait dialog opens, so the two never
                    // overlap.
                    addDialog.dismiss();
                    if (qRcodeScanNetworkMode != null) {
                        boolean qrcode = qRcodeScanNetworkMode.isNetworkModeQRcode();
                        if (qrcode) {
                            int networkMode = qRcodeScanNetworkMode.getNetworkMode();
                            // Modes 0 to 3 start the bind check; any other mode just closes the
                            // dialog.
                            switch (networkMode) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    showIsBindWaitDialog();
                                    isBind();
                                    break;
                            }
                        }
                    }
                }
            });
            addDialog.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDialog.dismiss();
                }
            });

            addDialog.show();
        }
    }


    /**
     * 随机创建密码
     */
    private void randomCreateGuestPwd(String guestKey) {
        // With no guest key from the server, a random password pair is used. Otherwise P2PCore
        // derives the user password from NpcCommon.mThreeNum, the key and 128; an empty result or
        // "0" counts as failure and falls back to the random pair. visitorPwd is converted from
        // the user password.
        if (Utils.isEmpty(guestKey)) {
            String[] gkpwd = CommonUtils.createRandomPasswords(1);
            visitorUserPwd = gkpwd[0];
            visitorPwd = gkpwd[1];
        } else {
            String gk = P2PCore.getInstance().getGuestUserPwd(NpcCommon.mThreeNum, guestKey, 128);
            if (!TextUtils.isEmpty(gk) && !gk.equals("0")) {
                visitorUserPwd = gk;
                visitorPwd = P2PCore.getInstance().convertGuestPwd(visitorUserPwd);
            } else {
                String[] gkpwd = CommonUtils.createRandomPasswords(1);
                visitorUserPwd = gkpwd[0];
                visitorPwd = gkpwd[1];
            }
        }
    }

    /**
     * 调用网络查询是否已经绑定
     */
    private void isBind() {
        // Returns without querying when there is no device ID; the wait dialog already shown then
        // stays up until its own timeout listener fires.
        if (qRcodeScanNetworkMode == null || TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID()))
            return;
        HttpApi.getInstance().lockDeviceBindMaster2(qRcodeScanNetworkMode.getDeviceID(), new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult t) {
                // When Utils.isTostCmd accepts the reply, its message text is shown instead of
                // handling the error code.
                if (Utils.isTostCmd(t)) {
                    // Most branches act only while the wait dialog is still showing, so a reply
                    // that arrives after it has closed is dropped.
                    if (isBindWaitDialog != null) {
                        if (isBindWaitDialog.isShowing()) {
                            isBindWaitDialog.dismiss();
                            T.showLong(context, Utils.GetToastCMDString(t));
                        }
                    }
                } else {
                    switch (t.getError_code()) {
                        case "0":
                            if (isBindWaitDialog != null) {
                                if (isBindWaitDialog.isShowing()) {
                                    isBindWaitDialog.dismiss();
                                    String guestKey = t.getGuestKey();
                                    // Passwords must be derived before goConfigNetwork, which
                                    // reads visitorUserPwd.
                                    randomCreateGuestPwd(guestKey);
                                    goConfigNetwork();
                                }
                            }
                            break;
                        case "10905001":
                            if (isBindWaitDialog != null) {
                                if (isBindWaitDialog.isShowing()) {
                                    isBindWaitDialog.dismiss();
                                    Intent intent = new Intent(context, DeviceAlreadyBoundActivity.class);
                                    // putExtra takes this object only because
                                    // QRcodeScanNetworkMode is Serializable or Parcelable; the
                                    // next screen receives the parsed scan data.
                                    intent.putExtra("qRcodeScanNetworkMode", qRcodeScanNetworkMode);
                                    startActivity(intent);
                                }
                            }

                            break;
                        case "10905004":
                            if (isBindWaitDialog != null) {
                                if (isBindWaitDialog.isShowing()) {
                                    isBindWaitDialog.dismiss();
                                    T.showShort(context, R.string.device_lock);
                                }
                            }
                            break;
                        case "10902012":
                            // This branch broadcasts a session action to the app and leaves the
                            // wait dialog as it is.
                            Intent mIntent = new Intent();
                            mIntent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(mIntent);
                            break;
                        default:
                            if (isBindWaitDialog != null) {
                                if (isBindWaitDialog.isShowing()) {
                                    isBindWaitDialog.dismiss();
                                    // The error toast carries the server's error code.
                                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, t.getError_code()));
                                }
                            }
                            break;
                    }
                }

            }

            @Override
            public void onError(String code, Throwable throwable) {
                // Transport failures show a configuration-failed toast with the returned code,
                // again only while the wait dialog is up.
                if (isBindWaitDialog != null) {
                    if (isBindWaitDialog.isShowing()) {
                        isBindWaitDialog.dismiss();
                        T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, code));
                    }
                }
            }
        });
    }

    /**
     * 去配置网络
     */
    private void goConfigNetwork() {
        // Modes 0 and 1 open SmartLinkConfigWifiActivity with connectType 0, mode 3 with
        // connectType 3, both with the guest password and device ID; mode 2 goes to goAp. Each
        // route finishes this screen, and any other mode stays here.
        if (qRcodeScanNetworkMode == null || Utils.isEmpty(qRcodeScanNetworkMode.getDeviceID()))
            return;
        int networkMode = qRcodeScanNetworkMode.getNetworkMode();
        switch (networkMode) {
            case 0:
            case 1:
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", 0);
                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent);
                finish();
                break;
            case 2:
                goAp();
                break;
            case 3:
                Intent intent1 = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent1.putExtra("connectType", 3);
                intent1.putExtra("visitorUserPwd", visitorUserPwd);
                intent1.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                startActivity(intent1);
                finish();
                break;
        }
    }

    /**
     * 去Ap连接配置
     */
    private void goAp() {
        // The AP route opens DeviceReadyActivity with connectType 1 and passes no device ID or
        // password.
        Intent smartLinkSearch_2Intent = new Intent(this, DeviceReadyActivity.class);
        smartLinkSearch_2Intent.putExtra("connectType", 1);
        startActivity(smartLinkSearch_2Intent);
        finish();
    }

    /**
     * 显示加载对话框
     */
    private void showIsBindWaitDialog() {
        // A fresh dialog is made unless one is showing; its timeout opens the retry dialog rather
        // than closing the flow.
        if (isBindWaitDialog == null || !isBindWaitDialog.isShowing()) {
            isBindWaitDialog = new IsBindWaitDialog(context);
            isBindWaitDialog.setTimeOutListener(new IsBindWaitDialog.timeOutListener() {
                @Override
                public void timeOut() {
                    showInquireIsBindTimeOutDialog();
                }
            });
            isBindWaitDialog.show();
        }
    }

    private void showInquireIsBindTimeOutDialog() {
        // Only one timeout dialog is shown at a time.
        if (timeOutDialog == null || !timeOutDialog.isShowing()) {
            timeOutDialog = new InquireIsBindTimeOutDialog(context);
            timeOutDialog.setOnItemClick(new InquireIsBindTimeOutDialog.onItemClick() {
                @Override
                public void manualConnectClick() {
                    // Manual connect only closes this dialog; no other step follows here.
                    timeOutDialog.dismiss();
                }

                @Override
                public void retryClick() {
                    // Retry closes this dialog, reopens the wait dialog and sends the bind query
                    // again.
                    if (timeOutDialog != null) {
                        timeOutDialog.dismiss();
                    }
                    showIsBindWaitDialog();
                    isBind();
                }
            });
            timeOutDialog.show();
        }
    }
}
