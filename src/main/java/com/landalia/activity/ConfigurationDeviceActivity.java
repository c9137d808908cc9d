package com.landalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.landalia.utils.T;
import com.landalia.utils.UDPClient;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.api.HttpApi;
import com.p2p.core.utils.CommonUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ConfigurationDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final long MODIFY_PWD_TIME_OUT = 40000L;
    private static final long SET_INITPWD_TIME_OUT = 40000L;
    private static final long SET_VISITORPWD_TIME_OUT = 40000L;
    private Contact contact;
    private Context context;
    ImageView back_btn;
    TextView tx_title;
    private GifImageView gif_config_device;
    boolean isRegFilter = false;
    //是否是AP添加方式
    boolean isApAdd = false;
    //是否需要设置密码
    boolean isSetPwd = false;
    ConfirmDialog tryAgainDialog;
    private boolean isCreatePassword;
    Handler initPwdHandler = new Handler();
    Handler visitorPwdHandler = new Handler();
    Handler modifyPwdHandler = new Handler();
    //访客密码
    String visitorPwd;
    String visitorUserPwd;
    //AP设备网络信息
    ApDeviceNetwork apDeviceNetwork;
    int connectType;
    boolean isManualNetwork = false;
    //初始密码
    private String initPwd;
    //是否是有线添加
    private boolean isWireAdd = false;
    private String ipAddress;
    private ImageView iv_two;
    private ImageView iv_third;
    private ImageView iv_arrow2;
    private ConfirmDialog addMoreDeviceDialog;
    private ConfirmDialog bindFailDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration_device);

        context = this;
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isCreatePassword = getIntent().getBooleanExtra("isCreatePassword", false);
        ipAddress = getIntent().getStringExtra("ipAddress");
        isApAdd = getIntent().getBooleanExtra("isAp", false);
        visitorPwd = getIntent().getStringExtra("visitorPwd");
        visitorUserPwd = getIntent().getStringExtra("visitorUserPwd");
        apDeviceNetwork = (ApDeviceNetwork) getIntent().getSerializableExtra("apDeviceNetwork");
        connectType = getIntent().getIntExtra("connectType", 0);
        isManualNetwork = getIntent().getBooleanExtra("isManualNetwork", false);
        initPwd = getIntent().getStringExtra("initPwd");
        isWireAdd = getIntent().getBooleanExtra("wirdAdd", false);
        if (!TextUtils.isEmpty(ipAddress))
            ipFrag = ipAddress.substring(ipAddress.lastIndexOf(".") + 1, ipAddress.length());
        isSetPwd = getIntent().getBooleanExtra("isSetPwd", false);
        initUI();

        regFilter();
        differentAddWay();
    }

    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        tx_title = (TextView) findViewById(R.id.tx_title);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_third = (ImageView) findViewById(R.id.iv_third);
        iv_arrow2 = (ImageView) findViewById(R.id.icon_arrow2);
        gif_config_device = (GifImageView) findViewById(R.id.gif_config_device);

        back_btn.setOnClickListener(this);

        GifDrawable gifFromResource = (GifDrawable) gif_config_device.getDrawable();
        gifFromResource.setLoopCount(0);

    }

    /**
     * 根据不同添加方式开始添加设备.
     */
    private void differentAddWay() {
        //AP添加方式.
        if (isApAdd) {
            setVisitorPwd();
            setUIStep(1);
        } else if (isSetPwd) {
            deviceBindMaster();
            setUIStep(2);
        } else {
            setUIStep(1);
            randomCreatePwd();
            //设置密码.
            if (TextUtils.isEmpty(visitorUserPwd)) {
                lockDeviceBindMaster();
            } else {
                this.visitorPwd = P2PCore.getInstance().convertPassword(visitorUserPwd);
                if (isCreatePassword) {
                    setInitPassword();
                } else {
                    modifyPwd();
                }
            }
        }
    }

    /*初始化广播*/
    private void regFilter() {
        IntentFilter it = new IntentFilter();
        it.addAction("com.liveeye.ACK_RET_SET_INIT_PASSWORD");
        it.addAction("com.liveeye.RET_SET_INIT_PASSWORD");
        it.addAction("com.liveeye.ACK_RET_CHECK_PASSWORD");
        it.addAction("com.liveeye.RET_SET_VISITOR_DEVICE_PASSWORD");//设置访客密码回调
        it.addAction("com.liveeye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");//等待访客密码回调
        it.addAction("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD");//修改设备密码回调接口
        it.addAction("com.liveeye.RET_SET_DEVICE_PASSWORD");
        registerReceiver(statusReceiver, it);
        isRegFilter = true;
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.ACK_RET_SET_INIT_PASSWORD")) {
                int msgId = intent.getIntExtra("result", -1);
            } else if (intent.getAction().equals("com.liveeye.RET_SET_INIT_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 0 || result == 43) {
                    isSendUdp = false;
                    isInitPassword = false;
                    initPwdHandler.removeCallbacks(initPwdRunnable);
                    FList.getInstance().updateLocalDeviceFlag(contact.contactId, 1);
                    if (!TextUtils.isEmpty(visitorPwd) && Utils.isNumeric(visitorPwd)) {
                        setVisitorPwd();
                    }
                }
            } else if (intent.getAction().equals("com.liveeye.RET_SET_VISITOR_DEVICE_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 0 && isStopSetVisitorPwd == false) {
                    isStopSetVisitorPwd = true;
                    visitorPwdHandler.removeCallbacks(visitorPwdRunnable);
                    setUIStep(2);
                    deviceBindMaster();
                }
            } else if (intent.getAction().equals("com.liveeye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
                int state = intent.getIntExtra("state", -1);
                int msgId = intent.getIntExtra("msgId", 0);
                if ((state == 9998 || state == 9995 || state == 9999) && isStopSetVisitorPwd == false) {
                    if (!TextUtils.isEmpty(visitorPwd) && Utils.isNumeric(visitorPwd)) {
                        //这里跟之前的修改密码接口对应，偶数是IP方式，基数是ID方式.
                        if (msgId % 2 == 0) {
                            P2PCore.getInstance().sendVisitorPassword(contact.getIpContactId(), contact.contactPassword, visitorPwd);
                        } else {
                            P2PCore.getInstance().sendVisitorPassword(contact.getContactId(), contact.contactPassword, visitorPwd);
                        }
                    }
                }
            } else if (intent.getAction().equals("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                int msgId = intent.getIntExtra("msgId", 0);
                if (isStopModifyPwd == false) {
                    if (result == 9999 || result == 9996) {
                        tryNextPwd();
                    } else if (result == 9998 || result == 9995) {
                        if (!TextUtils.isEmpty(initPwd) && !"0".equals(initPwd)) {
                            //这里跟之前的修改密码接口对应，偶数是IP方式，基数是ID方式.
                            if (msgId % 2 == 0) {
                                P2PCore.getInstance().sendDevicePassword(contact.getIpContactId(), initPwd, contact.contactPassword, contact.userPassword, contact.userPassword);
                            } else {
                                P2PCore.getInstance().sendDevicePassword(contact.getRealContactID(), initPwd, contact.contactPassword, contact.userPassword, contact.userPassword);
                            }
                        } else {
                            if (countModifyPwd < commonInitPwds.length) {
                                //这里跟之前的修改密码接口对应，偶数是IP方式，基数是ID方式.
                                if (msgId % 2 == 0) {
                                    P2PCore.getInstance().sendDevicePassword(contact.getIpContactId(), commonInitPwds[countModifyPwd], contact.contactPassword, contact.userPassword, contact.userPassword);
                                } else {
                                    P2PCore.getInstance().sendDevicePassword(contact.getRealContactID(), commonInitPwds[countModifyPwd], contact.contactPassword, contact.userPassword, contact.userPassword);
                                }
                            }
                        }
                    } else if (result == 9997) {
                        isStopModifyPwd = true;
                        if (!TextUtils.isEmpty(visitorPwd) && Utils.isNumeric(visitorPwd)) {
                            modifyPwdHandler.removeCallbacks(modifyPwdRunnable);
                            setVisitorPwd();
                        }
                    }
                }
            } else if (intent.getAction().equals("com.liveeye.RET_SET_DEVICE_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
            }
        }

    };

    Runnable initPwdRunnable = new Runnable() {
        @Override
        public void run() {
            isSendUdp = false;
            isInitPassword = false;
            if (isFirstSetInitPwd) {
                isFirstSetInitPwd = false;
                showTryAgain(2);
            } else {
                showFailedDialog();
            }
        }
    };

    /**
     * 失败默认初始密码.
     */
    String[] commonInitPwds = new String[]{"123", "66666666", "123456"};
    int countModifyPwd = 0;
    Runnable modifyPwdRunnable = new Runnable() {
        @Override
        public void run() {
            isStopModifyPwd = true;
            if (isFirstModifyPwd) {
                isFirstModifyPwd = false;
                showTryAgain(3);
            } else {
                showFailedDialog();
            }
        }
    };
    Runnable visitorPwdRunnable = new Runnable() {
        @Override
        public void run() {
            isStopSetVisitorPwd = true;
            if (isFirstSetVisitorPwd) {
                isFirstSetVisitorPwd = false;
                showTryAgain(4);
            } else {
                showFailedDialog();
            }
        }
    };
    //随机创建两个密码（用户密码、接入密码）.
    private void randomCreatePwd() {
        String[] contactPwd = CommonUtils.createRandomPasswords(0);
        contact.userPassword = contactPwd[0];
        contact.contactPassword = contactPwd[1];
    }

    private void randomCreateVisitorPwd(String key) {
        if (TextUtils.isEmpty(key)) {
            String[] visitorPwd = CommonUtils.createRandomPasswords(1);
            visitorUserPwd = visitorPwd[0];
            this.visitorPwd = visitorPwd[1];
        } else {
            String password = P2PCore.getInstance().decryptKey(NpcCommon.mThreeNum, key, 128);
            if (!TextUtils.isEmpty(password) && !password.equals("0")) {
                visitorUserPwd = password;
                visitorPwd = P2PCore.getInstance().convertPassword(visitorUserPwd);
            } else {
                String[] visitorPwd = CommonUtils.createRandomPasswords(1);
                visitorUserPwd = visitorPwd[0];
                this.visitorPwd = visitorPwd[1];
            }
        }
    }

    boolean isFirstSetInitPwd = true;

    private void setInitPassword() {
        if (!TextUtils.isEmpty(contact.contactPassword) && Utils.isNumeric(contact.contactPassword)) {
            isInitPassword = true;
            repeatInitPwd();
            UdpSetInitPwd();
            initPwdHandler.postDelayed(initPwdRunnable, SET_INITPWD_TIME_OUT);
        }
    }

    boolean isFirstModifyPwd = true;
    boolean isStopModifyPwd = false;

    private void modifyPwd() {
        isStopModifyPwd = false;
        if (!TextUtils.isEmpty(initPwd) && !"0".equals(initPwd)) {
            P2PCore.getInstance().sendDevicePassword(contact.contactId, initPwd, contact.contactPassword, contact.userPassword, contact.userPassword);
        } else {
            P2PCore.getInstance().sendDevicePassword(contact.contactId, commonInitPwds[countModifyPwd], contact.contactPassword, contact.userPassword, contact.userPassword);
        }
        modifyPwdHandler.postDelayed(modifyPwdRunnable, MODIFY_PWD_TIME_OUT);
    }

    private void tryNextPwd() {
        if (!TextUtils.isEmpty(initPwd) && !"0".equals(initPwd)) {
            goToSetPwdActivity();
        } else {
            countModifyPwd++;
            if (countModifyPwd < commonInitPwds.length) {
                P2PCore.getInstance().sendDevicePassword(contact.getRealContactID(), commonInitPwds[countModifyPwd], contact.contactPassword, contact.userPassword, contact.userPassword);
            } else {
                goToSetPwdActivity();
            }
        }
    }

    boolean isFirstSetVisitorPwd = true;
    boolean isStopSetVisitorPwd = false;

    //修改完成后，设置访客密码.
    private void setVisitorPwd() {
        isStopSetVisitorPwd = false;
        P2PCore.getInstance().sendVisitorPassword(contact.getIpContactId(), contact.getPassword(), visitorPwd);
        visitorPwdHandler.postDelayed(visitorPwdRunnable, SET_VISITORPWD_TIME_OUT);
    }

    boolean isSendUdp = true;
    boolean isInitPassword = false;

    public void UdpSetInitPwd() {
        com.p2p.udp.UdpManager.getInstance().prepare();
        if (!TextUtils.isEmpty(ipAddress)) {
            final byte[] messageudp = Utils.getUDPSetInitPwdData(NpcCommon.mThreeNum,
                    contact.contactPassword);
            isSendUdp = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        while (isSendUdp) {
                            UDPClient.send(messageudp, 8899, ipAddress);
                            Thread.sleep(2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSendUdp = false;
                        ;
                    }
                }
            }.start();
        }
    }

    //设置初始密码期间每2秒重发一次.
    public void repeatInitPwd() {
        new Thread() {
            @Override
            public void run() {
                try {
                    while (isInitPassword) {
                        if (!TextUtils.isEmpty(ipFrag) && Utils.isNumeric(ipFrag)) {
                            P2PCore.getInstance().sendInitPassword(ipFrag, contact.contactPassword, contact.userPassword, contact.userPassword);
                        } else {
                            P2PCore.getInstance().sendInitPassword(contact.getRealContactID(), contact.contactPassword, contact.userPassword, contact.userPassword);
                        }
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isInitPassword = false;
                }
            }
        }.start();
    }


    boolean isFirstLockDevice = true;
    int lockDeviceCount = 0;

    private void lockDeviceBindMaster() {
        lockDeviceCount++;
        HttpApi.getInstance().lockDeviceBindMaster2(contact.contactId,
                new SubscriberListener<LockDeviceBindMasterResult>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(LockDeviceBindMasterResult result) {
                        if (Utils.isTostCmd(result)) {
                            T.showLong(context, Utils.GetToastCMDString(result));
                            finish();
                        } else {
                            switch (result.getError_code()) {
                                case "0":
                                    String key = result.getGuestKey();
                                    randomCreateVisitorPwd(key);
                                    if (isCreatePassword) {
                                        setInitPassword();
                                    } else {
                                        if (isWireAdd) {
                                            Intent intent = new Intent(context, SetDevicePwdActivity.class);
                                            intent.putExtra("contact", contact);
                                            intent.putExtra("visitorPwd", visitorPwd);
                                            intent.putExtra("visitorUserPwd", visitorUserPwd);
                                            intent.putExtra("ipFrag", ipFrag);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            modifyPwd();
                                        }
                                    }
                                    break;
                                case "10902012"://12012 会话ID失效
                                    Intent intent = new Intent();
                                    intent.setAction("com.liveeye.SESSION_ID_ERROR");
                                    MyApp.app.sendBroadcast(intent);
                                    break;
                                case "10905001":// 请勿重复绑定主设备
                                    showAlreadyBoudDialog();
                                    break;
                                case "10905004":// 此设备已被锁定
                                    T.showShort(context, R.string.device_lock);
                                    finish();
                                    break;
                                default:
                                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                                    finish();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg, Throwable e) {
                        if (lockDeviceCount == 1) {
                            lockDeviceBindMaster();
                        } else if (lockDeviceCount == 2) {
                            showTryAgain(1);
                        } else if (lockDeviceCount == 3) {
                            lockDeviceBindMaster();
                        } else if (lockDeviceCount == 4) {
                            showFailedDialog();
                        }
                    }
                });
    }

    int bindCount = 0;
    boolean isFirstBind = true;

    private void deviceBindMaster() {
        contact.setPermission(15);
        contact.activeUser = NpcCommon.mThreeNum;
        Contact isContact = FList.getInstance().isContact(contact.getRealContactID());
        if (isContact != null) {
            contact.contactName = isContact.contactName;
        } else {
            contact.contactName = contact.getRealContactID();
        }
        String modifyTime = String.valueOf(System.currentTimeMillis() / 1000);
        contact.setModifyTime(modifyTime);
        DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
        String encrptyUserId = P2PCore.getInstance().encryptKey(NpcCommon.mThreeNum, visitorUserPwd, 128);
        final MasterDeviceSync master = new MasterDeviceSync(encrptyUserId,
                deviceSync, contact.getCustomId(), contact.getMac());
        if (master.getDeviceSync() != null) {
            bindMaster(master);
        }
    }

    private void bindMaster(final MasterDeviceSync master) {
        bindCount++;
        HttpApi.getInstance().bindMaster(master, 1, new SubscriberListener<DeviceBindMasterResult>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onNext(DeviceBindMasterResult result) {
                if (isExit) {
                    return;
                }
                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    finish();
                } else {
                    switch (result.getError_code()) {
                        case "0":
                            DeviceSyncSPUtils.build().with(context).saveLastUpgradeFlag(result.getLastUpgradeFlag());
                            setUIStep(3);
                            addDevice(result.getIsPackage());
                            finish();
                            break;
                        case "10902012"://12012 会话ID失效
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "10905001":// 请勿重复绑定主设备
                            showAlreadyBoudDialog();
                            break;
                        case "10905004":// 此设备已被锁定
                            T.showLong(context, R.string.device_lock);
                            finish();
                            break;
                        case "10905014":
                        case "10905015":
                            showReadyAddMoreDeviceDialog();
                            break;
                        case "10905016":
                            showBindFailDialog();
                            break;
                        default:
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                            finish();
                    }
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                if (bindCount == 1) {
                    bindMaster(master);
                } else if (bindCount == 2) {
                    showTryAgain(5);
                } else if (bindCount == 3) {
                    bindMaster(master);
                } else if (bindCount == 4) {
                    showFailedDialog();
                }
            }
        });
    }

    private void addDevice(int isNeedActivation) {
        if (FList.getInstance().isContact(contact.contactId) != null) {
            FList.getInstance().update(contact);
        } else {
            FList.getInstance().insert(contact);
        }
        String[] pushIds = {contact.contactId};
        P2PCore.getInstance().queryDeviceStatus(pushIds, 1);
        P2PCore.getInstance().uploadUserId(contact.getRealContactID(), contact.getPassword());
        P2PCore.getInstance().uploadUserId(contact.getIpContactId(), contact.getPassword());
        sendSuccessBroadcast();
        Intent intent = new Intent(context, DeviceBindMasterAndAddVisitorActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("visitorPwd", visitorPwd);
        intent.putExtra("visitorUserPwd", visitorUserPwd);
        intent.putExtra("isManualNetwork", isManualNetwork);
        intent.putExtra("isNeedActivation", isNeedActivation == 1 ? true : false);
        startActivity(intent);
        finish();
    }

    public void sendSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ADD_CONTACT_SUCCESS");
        intent.putExtra("contact", contact);
        context.sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.liveeye.refresh.contants");
        intent2.putExtra("contact", contact);
        context.sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.liveeye.GET_CONTACT_STATUS");
        context.sendBroadcast(intent3);
    }

    ConfirmDialog failDailog;
    String ipFrag;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (backDialg == null || !backDialg.isShowing()) {
                    showBackDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSendUdp = false;
        isInitPassword = false;
        if (isRegFilter) {
            unregisterReceiver(statusReceiver);
            isRegFilter = false;
        }
        initPwdHandler.removeCallbacks(initPwdRunnable);
        visitorPwdHandler.removeCallbacks(visitorPwdRunnable);
        modifyPwdHandler.removeCallbacks(modifyPwdRunnable);
    }


    @Override
    public int getActivityInfo_2() {
        return 129;
    }

    ConfirmOrCancelDialog backDialg;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backDialg == null || !backDialg.isShowing()) {
                showBackDialog();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showTryAgain(final int cmd) {
        if (tryAgainDialog == null || !tryAgainDialog.isShowing()) {
            tryAgainDialog = new ConfirmDialog(context);
            tryAgainDialog.setTitle(Utils.getErrorWithCode(R.string.time_out_check_network, cmd));
            tryAgainDialog.setGravity(Gravity.TOP);
            tryAgainDialog.setTxButton(getResources().getString(R.string.try_again));
            tryAgainDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryAgain(cmd);
                }
            });
            if (!((Activity) context).isFinishing())
                tryAgainDialog.show();
        }
    }

    private void tryAgain(int cmd) {
        switch (cmd) {
            case 1:
                lockDeviceBindMaster();
                break;
            case 2:
                setInitPassword();
                break;
            case 3:
                modifyPwd();
                break;
            case 4:
                setVisitorPwd();
                break;
            case 5:
                deviceBindMaster();
                break;
        }
    }

    private void showFailedDialog() {
        if (failDailog == null || !failDailog.isShowing()) {
            failDailog = new ConfirmDialog(context);
            failDailog.setTitle(getResources().getString(R.string.network_error_reset_device));
            failDailog.setGravity(Gravity.CENTER);
            failDailog.setTxButton(getResources().getString(R.string.i_get_it));
            failDailog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            failDailog.show();
        }
    }

    private void showBackDialog() {
        backDialg = new ConfirmOrCancelDialog(context,
                R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
        backDialg.setTextYes(getResources().getString(R.string.exit));
        backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
        backDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialg.dismiss();
            }
        });
        backDialg.show();
    }


    boolean isExit = false;

    ConfirmDialog bounddialog;

    private void showAlreadyBoudDialog() {
        if (bounddialog == null || !bounddialog.isShowing()) {
            bounddialog = new ConfirmDialog(context);
            bounddialog.setTitle(getResources().getString(R.string.has_bound));
            bounddialog.setGravity(Gravity.TOP);
            bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
            bounddialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bounddialog.show();
        }
    }

    private void goToSetPwdActivity() {
        Intent intent = new Intent(context, SetDevicePwdActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("visitorPwd", visitorPwd);
        intent.putExtra("visitorUserPwd", visitorUserPwd);
        intent.putExtra("ipFrag", ipFrag);
        startActivity(intent);
        finish();
    }

    private void setUIStep(int step) {
        switch (step) {
            case 1:
                iv_two.setImageResource(R.drawable.icon_connect_two);
                iv_arrow2.setImageResource(R.drawable.icon_arrow_unconnect);
                iv_third.setImageResource(R.drawable.icon_connect_third_gray);
                break;
            case 2:
                iv_two.setImageResource(R.drawable.icon_connect_two);
                iv_arrow2.setImageResource(R.drawable.icon_arrow_connect);
                iv_third.setImageResource(R.drawable.icon_connect_third_gray);
                break;
            case 3:
                iv_two.setImageResource(R.drawable.icon_connect_two);
                iv_arrow2.setImageResource(R.drawable.icon_arrow_connect);
                iv_third.setImageResource(R.drawable.icon_connect_third);
                break;
        }
    }

    public void showBindFailDialog() {
        String topTitle = getResources().getString(R.string.not_bind_this_device) + "\n\n";
        String bottomTitle = getResources().getString(R.string.this_device_frequently_bound);
        SpannableStringBuilder titleSpan = Utils.getTwoColorSizeStyleString(topTitle, bottomTitle,
                getResources().getColor(R.color.black2),
                getResources().getColor(R.color.black2),
                (int) getResources().getDimension(R.dimen.text_size_15),
                (int) getResources().getDimension(R.dimen.text_size_13));
        if (bindFailDialog == null || !bindFailDialog.isShowing()) {
            bindFailDialog = new ConfirmDialog(context);
            bindFailDialog.setTitle(titleSpan);
            bindFailDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bindFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            bindFailDialog.show();
        }
    }

    private void showReadyAddMoreDeviceDialog() {
        if (addMoreDeviceDialog == null || !addMoreDeviceDialog.isShowing()) {
            addMoreDeviceDialog = new ConfirmDialog(context);
            addMoreDeviceDialog.setTitle(getResources().getString(R.string.add_more_device));
            addMoreDeviceDialog.setGravity(Gravity.TOP);
            addMoreDeviceDialog.setTxButton(getResources().getString(R.string.i_get_it));
            addMoreDeviceDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            addMoreDeviceDialog.show();
        }
    }
}
