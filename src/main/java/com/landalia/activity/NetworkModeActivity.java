/*
 * Lets the user pick how a camera device joins the network: smart-link, AP hotspot, wired setup,
 * or scanning a QR code. Clicks and scan results start the matching setup activity, and a
 * broadcast receiver registered in onCreate and removed in onDestroy closes this screen or reopens
 * the failure dialog. The connectType field, read from the launching intent and rewritten by the
 * navigation helpers, chooses the failure dialog's wording and where its retry button leads. A
 * network-mode QR code first shows a wait dialog while the server is asked whether the device is
 * bound. An unbound reply yields a guest password, then goConfigNetwork routes by the code's mode.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.entity.QRcodeAddDevice;
import com.landalia.entity.QRcodeScanNetworkMode;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InquireIsBindTimeOutDialog;
import com.landalia.widget.IsBindWaitDialog;
import com.landalia.widget.PromptDialog;
import com.landalia.widget.PromptDialog2;
import com.jwsd.libzxing.OnQRCodeListener;
import com.jwsd.libzxing.QRCodeManager;
import com.lib.badge.view.widget.BadgeView;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.api.HttpApi;
import com.p2p.core.utils.CommonUtils;

public class NetworkModeActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout r_intelligent_online;//智能配网
    private RelativeLayout r_ap_wifi;//ap配网

    /**
     * Read from the "connectType" extra, default 3; value 2 makes initUI open the failure dialog
     * at once, 0 and 3 send its retry button to the smart-link screen, 1 and 2 to the AP flow;
     * goSmartLink sets 3, goAp sets 1, goConfigNetwork sets 0 or 3.
     */
    int connectType;
    private Context context;
    private RelativeLayout r_wire;
    private ImageView back_btn;//返回
    TextView tx_ap;
    private ImageView iv_new_version;//发现最新版本
    /**
     * Set only after registerReceiver succeeds so onDestroy unregisters just once; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    boolean isRegFilter = false;
    private ImageView iv_san_qr_code;
    BadgeView qBadgeView;

    /**
     * Kept so a second failure broadcast while the dialog is still showing does not stack another
     * one on top.
     */
    PromptDialog2 connectFailDialg;

    ConfirmDialog dialog;//查看连接wifi的指导

    ConfirmOrCancelDialog manualDialog;
    private PromptDialog promptDialog;
    /**
     * 二维码扫描的配置网络方式对象
     */
    private QRcodeScanNetworkMode qRcodeScanNetworkMode;
    IsBindWaitDialog isBindWaitDialog;

    InquireIsBindTimeOutDialog timeOutDialog;

    //临时的随机生成的摄像头用户密码
    String visitorUserPwd;
    /**
     * Paired with visitorUserPwd: either encodePassword applied to it, or the second string from
     * createRandomPasswords.
     */
    String visitorPwd;
    private TextView tx_fast_networkin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initUI, because initUI reads connectType to decide whether to
        // show the failure dialog immediately.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_mode);
        context = this;
        initData();
        initUI();
        regFilter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extras; the UI is not rebuilt, so a new
        // connectType of 2 does not reopen the failure dialog here.
        setIntent(intent);
        initData();
    }

    void initData() {
        // 3 is used when the extra is absent, the same value goSmartLink assigns.
        connectType = getIntent().getIntExtra("connectType", 3);
    }

    public void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        r_intelligent_online = (RelativeLayout) findViewById(R.id.r_intelligent_online);
        r_ap_wifi = (RelativeLayout) findViewById(R.id.r_ap_wifi);
        r_wire = (RelativeLayout) findViewById(R.id.r_wire);
        tx_ap = (TextView) findViewById(R.id.tx_ap);
        iv_new_version = (ImageView) findViewById(R.id.iv_new_version);
        tx_fast_networkin = (TextView) findViewById(R.id.tx_fast_networkin);

        iv_san_qr_code = (ImageView) findViewById(R.id.iv_san_qr_code);


        r_intelligent_online.setOnClickListener(this);
        r_ap_wifi.setOnClickListener(this);
        r_wire.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        iv_san_qr_code.setOnClickListener(this);

        // Sets the dot's first state; the receiver refreshes it again on each AP_SEARCH_END
        // broadcast.
        showHideAp();


        // Only this exact value opens the failure dialog as the screen is built.
        if (connectType == 2) {
            showConnectFailDialog();
        }


    }

    /**
     * 注册广播
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.ADD_CONTACT_SUCCESS");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.liveeye.EXIT_ADD_DEVICE");
        filter.addAction("com.liveeye.AP_SEARCH_END");
        filter.addAction("com.liveeye.CHECK_MY_DEVICE");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * ADD_CONTACT_SUCCESS, EXIT_ADD_DEVICE and CHECK_MY_DEVICE close the screen,
     * RADAR_SET_WIFI_FAILED opens the failure dialog and AP_SEARCH_END refreshes the dot;
     * RADAR_SET_WIFI_SUCCESS is in the filter, but the negated test makes it do nothing.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.ADD_CONTACT_SUCCESS")) {
                finish();

            } else if (!intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_SUCCESS")) {
                if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_FAILED")) {
                    //配网失败时显示连接网络失败对话框
                    showConnectFailDialog();
                } else if (intent.getAction().equals("com.liveeye.EXIT_ADD_DEVICE")) {
                    finish();

                } else if (intent.getAction().equals("com.liveeye.AP_SEARCH_END"))
                {//查到，添加小圆点
                    showHideAp();

                } else if ("com.liveeye.CHECK_MY_DEVICE".equals(intent.getAction())) {
                    finish();
                }
            }
        }
    };


    /**
     * 配网失败对话框
     */
    public void showConnectFailDialog() {

        // A new dialog is built only when none exists or the last one is closed, so its text
        // always follows the connectType current at that moment.
        if (connectFailDialg == null || !connectFailDialg.isShowing()) {

            //提示 内容 左按钮  右按钮
            String title = getResources().getString(R.string.conn_fail);
            String content = null;
            String tryWird = getResources().getString(R.string.try_wire);
            String tryAgain = getResources().getString(R.string.try_again);

            // Types other than 1 and 2 get the extra fail3 line: connectType 3 yields five lines,
            // while connectType 1 yields four.
            if (connectType != 1 && connectType != 2) {
                content = getResources().getString(R.string.connect_wifi_fail1)
                        + "\n" + getResources().getString(R.string.connect_wifi_fail2)
                        + "\n" + getResources().getString(R.string.connect_wifi_fail3)
                        + "\n" + getResources().getString(R.string.connect_wifi_fail4)
                        + "\n" + getResources().getString(R.string.confirm_choosee);
            } else {
                content = getResources().getString(R.string.connect_wifi_fail1)

                        + "\n" + getResources().getString(R.string.connect_wifi_fail2)
                        + "\n" + getResources().getString(R.string.connect_wifi_fail4)
                        + "\n" + getResources().getString(R.string.confirm_choosee);
            }

            connectFailDialg = new PromptDialog2(context, title, content, tryWird, tryAgain);
            connectFailDialg.setOnClickListener(new PromptDialog2.onClickListener() {
                @Override
                public void onLeftButtonClick() {
                    //进入直连模式
                    goWire();
                }

                @Override
                public void onRightButtonClick() {
                    // Values 0 and 3 restart smart-link, passing the guest password and, if a code
                    // was scanned, its device ID; values 1 and 2 go to AP via goAp, which resets
                    // connectType to 1; any other value makes the button do nothing.
                    if (connectType == 0 || connectType == 3) {
                        Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                        intent.putExtra("connectType", connectType);
                        intent.putExtra("visitorUserPwd", visitorUserPwd);
                        if (qRcodeScanNetworkMode != null) {
                            intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                        }

                        intent.putExtra("connectType", connectType);
                        startActivity(intent);

                    } else if (connectType == 1 || connectType == 2) {
                        goAp();
                    }
                }
            });
            connectFailDialg.show();
        }
    }


    private PromptDialog.connectFailListener listener = new PromptDialog.connectFailListener() {
        @Override
        public void onTryWird() {
        }

        @Override
        public void onTryAgain() {

        }
    };


    @Override
    public void onClick(View v) {
        // Maps each clickable view to its action; clicks from other views fall through and are
        // ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.r_intelligent_online:
                goSmartLink();
                break;
            case R.id.r_ap_wifi:
                goAp();
                break;
            case R.id.r_wire:
                goWire();
                break;
            case R.id.iv_san_qr_code:
                scanQRCode();
                break;


        }

    }

    /**
     * 扫描二维码
     */
    private void scanQRCode() {
        // The result is classified in this order, and the first match wins: share link, add-device
        // code, network-mode code with mode 0 to 3, then anything else, which is shown as raw text
        // in QRcodeContentActivity.
        QRCodeManager.getInstance().with(this).setReqeustType(2).scanningQRCode(new OnQRCodeListener() {
            @Override
            public void onCompleted(String result) {
                //判断扫描的是不是分享链接，如果是直接跳转到分享设备添加页面
                ShareUrlEntity shareUrlEntity = new ShareUrlEntity(result);

                if (shareUrlEntity.isShareUrl()) {
                    Intent joinIntent = new Intent(context, AddShareDeviceActivity.class);
                    joinIntent.putExtra("result", result);
                    startActivity(joinIntent);
                } else {
                    final QRcodeAddDevice qRcodeAddDevice = new QRcodeAddDevice(result);

                    boolean check = qRcodeAddDevice.isQRcodeAddDevice();
                    if (check) {
                        Intent intent = new Intent(context, AddContactActivity.class);
                        intent.putExtra("qRcodeAddDevice", qRcodeAddDevice);
                        startActivity(intent);
                    } else {
                        // 进行配网二维码的处理
                        qRcodeScanNetworkMode = new QRcodeScanNetworkMode(result);
                        if (qRcodeScanNetworkMode.isNetworkModeQRcode()) {
                            switch (qRcodeScanNetworkMode.getNetworkMode()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    // The wait dialog must be showing before isBind, because every
                                    // server callback acts only while it is showing; for example,
                                    // an unbound reply with no dialog open would start no setup at
                                    // all.
                                    showIsBindWaitDialog();
                                    isBind();
                                    break;
                                default:
                                    Intent intent = new Intent(context, QRcodeContentActivity.class);
                                    intent.putExtra("result", result);
                                    startActivity(intent);
                                    break;
                            }
                        } else {
                            Intent intent = new Intent(context, QRcodeContentActivity.class);
                            intent.putExtra("result", result);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Throwable errorMsg) {
                // Scanner errors only raise a short toast; the screen stays as it is.
                com.landalia.utils.T.showShort(context, getResources().getString(R.string.qword_error));
            }

        });
    }


    private void goSmartLink() {
        // Sets the field but attaches no extras, so the smart-link screen gets no connectType,
        // device ID or guest password from this path.
        connectType = 3;
        Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
        startActivity(intent);

    }

    private void goWire() {
        Intent intent = new Intent(this, PrepareCameraActivity.class);
        startActivity(intent);
    }

    private void goAp() {
        // Stores 1 here as well as in the extra, so a later failure dialog words itself for AP and
        // retries through AP.
        connectType = 1;
        Intent intent = new Intent(this, DeviceReadyActivity.class);
        intent.putExtra("connectType", 1);
        startActivity(intent);
    }


    private void showHideAp() {
        // The dot is visible only while the device list reports at least one entry.
        if (FList.getInstance().getAp868DeviceListSize() > 0) {
            iv_new_version.setVisibility(View.VISIBLE);
        } else {
            iv_new_version.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so a receiver that was never registered is not unregistered.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 88;
    }


    /**
     * 手动连接热点对话框
     */
    private void showConnectWifiDialog() {
        // Reuses the same guard as the other dialogs, so repeated calls while it is open show
        // nothing new.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(context);
            dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
            dialog.setGravity(Gravity.TOP);
            dialog.setTxButton(getResources().getString(R.string.i_get_it));
            dialog.show();
        }
    }

    /**
     * 请手动选择配网方式
     */
    private void showManualChooseeDialog() {

        // The title mixes two colours and sizes: a black 15-size notice followed by a grey 14-size
        // hint; only the yes button is visible, and it just closes the dialog.
        if (manualDialog == null || !manualDialog.isShowing()) {
            //带颜色
            SpannableStringBuilder builder = Utils.getTwoColorSizeStyleString(getResources().getString(R.string.not_support_san_qrcode_network) + "\n\n", getResources().getString(R.string.choose_network_mode), getResources().getColor(R.color.text_color_black), getResources().getColor(R.color.light_gray), (int) getResources().getDimension(R.dimen.text_size_15), (int) getResources().getDimension(R.dimen.text_size_14));
            manualDialog = new ConfirmOrCancelDialog(context);
            manualDialog.setTitle(builder);
            manualDialog.setTextYes(getResources().getString(R.string.i_get_it));
            manualDialog.setLeftButtonInvisible();
            manualDialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manualDialog.dismiss();
                }
            });
            manualDialog.show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to QRCodeManager, whose scan was started from this
        // activity through with(this).
        QRCodeManager.getInstance().with(this).onActivityResult(requestCode, resultCode, data);

    }


    private void showIsBindWaitDialog() {
        // When the wait dialog times out, it opens the timeout dialog, which offers a retry.
        if (isBindWaitDialog == null || (isBindWaitDialog != null && !isBindWaitDialog.isShowing())) {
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

    /**
     * Manual connect only closes this dialog; retry reopens the wait dialog and repeats isBind
     * with the same scanned code.
     */
    private void showInquireIsBindTimeOutDialog() {
        if (timeOutDialog == null || (timeOutDialog != null && !timeOutDialog.isShowing())) {
            timeOutDialog = new InquireIsBindTimeOutDialog(context);
            timeOutDialog.setOnItemClick(new InquireIsBindTimeOutDialog.onItemClick() {
                @Override
                public void manualConnectClick() {
                    timeOutDialog.dismiss();
                }

                @Override
                public void retryClick() {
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


    //处理是否已经绑定过服务器
    private void isBind() {
        // Returning here sends no request, but the wait dialog shown just before stays open until
        // its own timeout opens the retry dialog.
        if (qRcodeScanNetworkMode == null || TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID())) {
            return;
        }
        HttpApi.getInstance().lockDeviceBindMaster2(qRcodeScanNetworkMode.getDeviceID(), new SubscriberListener<LockDeviceBindMasterResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult result) {
                // A toast-type result is checked before any error code; its message is shown only
                // if the wait dialog was still open.
                if (Utils.isTostCmd(result)) {
                    if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                        isBindWaitDialog.dismiss();
                        com.landalia.utils.T.showLong(context, Utils.GetToastCMDString(result));
                    }
                } else {
                    // Error codes are compared as strings, and any code not listed falls to the
                    // default branch.
                    switch (result.getError_code()) {
                        case "0"://未绑定到服务器，可以获取其分配的密码，直接进入配网流程
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();

                                // The guest password must be set before goConfigNetwork, because
                                // the setup intents carry visitorUserPwd.
                                String keyPwd = result.getGuestKey();

                                //生成摄像头用户密码
                                randomCreateGuestPwd(keyPwd);
                                //根据当前二维码的配网方式进入配网
                                goConfigNetwork();

                            }
                            break;
                        case "10902012":
                            // Unlike the other cases, the broadcast is sent app-wide even if the
                            // wait dialog had already closed.
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                            }
                            Intent intentBroadcast = new Intent();
                            intentBroadcast.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intentBroadcast);
                            break;
                        case "10905001"://设备已经被绑定

                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                                Intent intent = new Intent(context, DeviceAlreadyBoundActivity.class);
                                // The full scanned code object is handed over, not just its device
                                // ID.
                                intent.putExtra("qRcodeScanNetworkMode", qRcodeScanNetworkMode);
                                startActivity(intent);
                            }
                            break;
                        case "10905004"://设备处于锁定状态

                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                                com.landalia.utils.T.showShort(context, R.string.device_lock);
                            }
                            break;
                        default:
                            if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                                isBindWaitDialog.dismiss();
                                // Shows the operator_error text with the server's code attached,
                                // for example the code "10905002".
                                com.landalia.utils.T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(String errorCode, Throwable t) {
                // Network or request failures show configuration_fail with the error code, only
                // while the wait dialog is still open.
                if (isBindWaitDialog != null && isBindWaitDialog.isShowing()) {
                    isBindWaitDialog.dismiss();
                    com.landalia.utils.T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, errorCode));
                }
            }
        });
    }

    /**
     * 根据二维码获取到的配网方式进入相应的界面
     */
    private void goConfigNetwork() {
        // Repeats isBind's guard, since this method reads the device ID for every intent it
        // builds.
        if (qRcodeScanNetworkMode == null || Utils.isEmpty(qRcodeScanNetworkMode.getDeviceID())) {
            return;
        }
        // Modes 0 and 1 both use smart-link with connectType 0, mode 3 uses smart-link with 3, and
        // mode 2 uses AP; scanQRCode sends only modes 0 to 3 here, so other modes start nothing.
        switch (qRcodeScanNetworkMode.getNetworkMode()) {
            case 0:
            case 1:
                connectType = 0;
                Intent intent = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent.putExtra("connectType", connectType);
                intent.putExtra("visitorUserPwd", visitorUserPwd);
                intent.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                intent.putExtra("connectType", connectType);
                startActivity(intent);
                break;
            case 2:
                goAp();
                break;
            case 3:
                connectType = 3;
                Intent intent2 = new Intent(context, SmartLinkConfigWifiActivity.class);
                intent2.putExtra("connectType", connectType);
                intent2.putExtra("visitorUserPwd", visitorUserPwd);
                intent2.putExtra("deviceId", qRcodeScanNetworkMode.getDeviceID());
                intent2.putExtra("connectType", connectType);
                startActivity(intent2);
                break;
        }
    }


    //根据服务器返回的key构造密码，失败时随机生成
    private void randomCreateGuestPwd(String keyPwd) {
        // An empty server key skips decoding and uses the first two strings from
        // createRandomPasswords.
        if (Utils.isEmpty(keyPwd)) {
            String[] strings = CommonUtils.createRandomPasswords(1);
            visitorUserPwd = strings[0];
            visitorPwd = strings[1];
        } else {
            // A decoded result that is empty or exactly "0" counts as failure, and random
            // passwords are used instead.
            String password = P2PCore.getInstance().decodeGuestPassword(NpcCommon.mThreeNum, keyPwd, 0x80);
            if (!TextUtils.isEmpty(password) && !password.equals("0")) {
                visitorUserPwd = password;
                visitorPwd = P2PCore.getInstance().encodePassword(visitorUserPwd);
            } else {
                String[] strings = CommonUtils.createRandomPasswords(1);
                visitorUserPwd = strings[0];
                visitorPwd = strings[1];
            }
        }
    }
}
