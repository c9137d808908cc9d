/*
 * Lists devices found in AP mode and walks the user through handing the home Wi‑Fi credentials
 * (passed in by intent) to the chosen device. FList searches for devices when the screen opens,
 * every 10 seconds on a Timer, on a pull-down and on the refresh icon. A broadcast reports the end
 * of each search and the screen redraws. Tapping a device binds it to the account over HTTP and
 * derives visitor passwords. The phone then joins the device's own Wi‑Fi and sends it the
 * credentials on port 8899, and the screen hands over to WaitApConnectWifiActivity or
 * UnableConnectWifiActivity. Choosing a device, the bind callback, the network-change broadcast
 * and the dialog timeout all share the selection fields and the loading dialog.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.adapter.ApModeListAdapter;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.entity.WifiInformation;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog2;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.api.HttpApi;
import com.p2p.core.utils.CommonUtils;
import com.p2p.core.utils.DeviceMsgSender;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Timer;
import java.util.TimerTask;

public class ApModeListActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView back_btn;
    private RecyclerView list_ap;
    private ApModeListAdapter adapter;
    private ImageView iv_refresh;
    /**
     * Shared between startSearch, which creates it, and the search-end broadcast, which cancels it
     * early once devices are found.
     */
    Animation animation;
    TextView tv_no_device;
    private LinearLayout ll_ap;

    /**
     * Home network name, password and encryption type from the launching intent. They are read
     * without a null check when the message and the next screen's extras are built, so the caller
     * must supply them.
     */
    private WifiInformation wifiInformation;
    /**
     * Device password from the launching intent, passed on unchanged in the AP message and the
     * next screen's extras.
     */
    String devicePwd;
    PtrFrameLayout mPtrFrame;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    /**
     * Lets onDestroy unregister the receiver only if regfilter ran, because unregistering a
     * receiver that was never registered throws.
     */
    boolean isRegFilter = false;
    Timer timer = new Timer();
    /**
     * Filled by randomCreatePwd after a successful bind. visitorUserPwd must be set before
     * enterWaitApConnectWifi or unableConnectApWifi builds its extras.
     */
    String visitorUserPwd, visitorPwd;
    PromptDialog2 promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_mode_list);
        context = this;
        devicePwd = getIntent().getStringExtra("devicePwd");
        wifiInformation = (WifiInformation) getIntent().getSerializableExtra("WifiInformation");
        initUI();
        regfilter();
        // First background search after 2 s, then every 10 s until onDestroy cancels the timer.
        timer.schedule(timerTask, 2000, 10000);
    }

    private void regfilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.AP_SEARCH_END");
        filter.addAction("com.liveeye.ADD_CONTACT_SUCCESS");
        filter.addAction("com.liveeye.EXIT_ADD_DEVICE");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.liveeye.NET_WORK_TYPE_CHANGE");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * Handles the end of a search and the network change that may finish the AP connection. Any
     * other listed action closes this screen.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.AP_SEARCH_END")) {
                // The device count after the search decides the layout. For example, 0 hides the
                // list and shows the refresh icon, and 3 shows the list and re-enables
                // pull-to-refresh.
                int count = FList.getInstance().getAp868DeviceListSize();
                if (count > 0) {
                    // With no devices found the spinner is left running; its one repeat ends it
                    // after two 800 ms turns anyway.
                    if (animation != null) {
                        animation.cancel();
                        iv_refresh.clearAnimation();
                    }
                }
                adapter.notifyDataSetChanged();
                showRefresh(count);
                // Closes the pull-down header whether the search came from a pull, the timer or
                // the icon.
                mPtrFrame.refreshComplete();
            } else if (intent.getAction().equals("com.liveeye.ADD_CONTACT_SUCCESS")) {
                finish();
            } else if (intent.getAction().equals("com.liveeye.EXIT_ADD_DEVICE")) {
                finish();
            } else if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_FAILED")) {
                finish();
            } else if (intent.getAction().equals("com.liveeye.NET_WORK_TYPE_CHANGE")) {
                // This is how an asynchronous connectWifi request completes. The broadcast acts
                // only when Wi‑Fi is active, the loading dialog is still up and the phone has
                // joined the selected device's network.
                if (NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
                            sendApWifiMsg();
                            enterWaitApConnectWifi();
                        }
                    }
                }
            } else if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            }
        }
    };

    public void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        list_ap = (RecyclerView) findViewById(R.id.list_ap);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        tv_no_device = (TextView) findViewById(R.id.tv_no_device);
        ll_ap = (LinearLayout) findViewById(R.id.ll_ap);

        // Underlines the "no device" text so it reads as a link to the explanation dialog.
        tv_no_device.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        back_btn.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        tv_no_device.setOnClickListener(this);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.mPtrFrame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(context);
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        // The header stays up while a refresh runs. The minimum loading time stops a fast search
        // from closing it at once.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setPtrHandler(ptrHandler);

        adapter = new ApModeListAdapter(context);
        adapter.setOnItemClickListenr(listener);
        list_ap.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list_ap.setAdapter(adapter);
        // Uses the device list FList already holds. The spinner starts only when that list is
        // empty, but a fresh search starts either way.
        int count = FList.getInstance().getAp868DeviceListSize();
        showRefresh(count);
        if (count <= 0) {
            startSearch();
        }
        FList.getInstance().searchApDevice();
    }

    @Override
    public int getActivityInfo_2() {
        return 125;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            FList.getInstance().searchApDevice();
            startSearch();
        } else if (v.getId() == R.id.tv_no_device) {
            showNoAddDeviceDialog();
        }
    }

    private void showNoAddDeviceDialog() {
        // Stops taps from stacking several copies of the explanation dialog.
        if (promptDialog == null || !promptDialog.isShowing()) {
            String title = getResources().getString(R.string.no_ap_device);
            String explanation = getResources().getString(R.string.no_ap_device_reason1) + "\n" +
                    getResources().getString(R.string.no_ap_devie_explanation1) + "\n" +
                    getResources().getString(R.string.no_ap_device_reason2) + "\n" +
                    getResources().getString(R.string.no_ap_devie_explanation2) + "\n" +
                    getResources().getString(R.string.no_ap_device_reason3) + "\n" +
                    getResources().getString(R.string.no_ap_devie_explanation3);
            promptDialog = new PromptDialog2(context, title, explanation);
            promptDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
            // Allows a pull only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // The header stays open until the AP_SEARCH_END broadcast calls refreshComplete.
            FList.getInstance().searchApDevice();
        }

        @Override
        public void onRefreshComplete(PtrFrameLayout ptrFrameLayout) {

        }

        @Override
        public void onUIReresh(PtrFrameLayout ptrFrameLayout) {

        }
    };

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the UI thread.
            FList.getInstance().searchApDevice();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Stops the dialog's timeout so onTimeOut cannot start another activity after this one is
        // gone.
        if (loadingdialog != null) {
            loadingdialog.cancelTimer();
        }
    }

    /**
     * A count of 0 or less detaches the pull handler as well as hiding the list, so pulling an
     * empty screen cannot start a search.
     */
    private void showRefresh(int count) {
        if (count <= 0) {
            mPtrFrame.setVisibility(View.GONE);
            list_ap.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.VISIBLE);
            mPtrFrame.setPtrHandler(null);
            ll_ap.setVisibility(View.GONE);
        } else {
            mPtrFrame.setVisibility(View.VISIBLE);
            list_ap.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.GONE);
            mPtrFrame.setPtrHandler(ptrHandler);
            ll_ap.setVisibility(View.VISIBLE);
        }
    }

    public void startSearch() {
        animation = AnimationUtils.loadAnimation(context, R.anim.progress_refresh);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(800);
        // One repeat makes two 800 ms turns, so the icon cannot be tapped for about 1.6 s.
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_refresh.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_refresh.startAnimation(animation);
        iv_refresh.setClickable(false);
    }

    /**
     * 连接AP设备的wifi
     */
    private void connectApWifiAndsend() {
        // If the phone is already on the device's network, the credentials go out at once.
        // Otherwise only a connection is requested, and the work finishes later in the
        // NET_WORK_TYPE_CHANGE broadcast or the 20 s loading timeout.
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            sendApWifiMsg();
            enterWaitApConnectWifi();
        } else {
            try {
                // Joins the device's Wi‑Fi with an empty password. Only a thrown exception goes
                // straight to the failure screen.
                WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
            } catch (Exception e) {
                e.printStackTrace();
                unableConnectApWifi();
            }
        }
    }

    /**
     * 进入等待AP连接WIFI页面
     */
    private synchronized void enterWaitApConnectWifi() {
        // synchronized because the bind callback, the broadcast receiver and the dialog timeout
        // can all reach this point. Dismissing and cancelling the dialog timer keeps the timeout
        // from running the flow a second time.
        if (loadingdialog != null && loadingdialog.isShowing()) {
            loadingdialog.dismiss();
            loadingdialog.cancelTimer();
        }
        Intent intent = new Intent(context, WaitApConnectWifiActivity.class);
        intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(apDeviceId, apWifiName, wifiInformation.getWifiName(), wifiInformation.getWifiPwd(),
                wifiInformation.getEncryptType(), devicePwd, visitorUserPwd));
        intent.putExtra("connectType", 1);
        startActivity(intent);
        // Closes the list so going back from the waiting screen does not return here.
        finish();
    }

    public synchronized void sendApWifiMsg() {
        // Packs device id, home network credentials and device password into one message. The
        // recipient is addressed by the selected device id.
        byte[] msg = CommonUtils.getApWifiMessage(apDeviceId, wifiInformation.getWifiName(), wifiInformation.getWifiPwd(),
                wifiInformation.getEncryptType(), devicePwd);
        try {
            // The sender is set up on port 8899 before each send. A failure is only printed, so
            // the caller still moves on to the waiting screen.
            DeviceMsgSender.getInstance(context).init(8899);
            DeviceMsgSender.getInstance(context).send(msg, 8899, apDeviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showApLoading() {
        // A new dialog is made only when none is showing. Its 20 s timeout is the fallback if no
        // network-change broadcast finishes the connection.
        if (loadingdialog == null || !loadingdialog.isShowing()) {
            loadingdialog = new NormalDialog(context);
            loadingdialog.showLoadingDialog();
            loadingdialog.setTimeOut(20000);
            loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    // On timeout, joining the device's Wi‑Fi counts as success. Otherwise the
                    // result depends on the bind: if it never succeeded, only a toast is shown; if
                    // it did, the failure screen opens.
                    if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
                        sendApWifiMsg();
                        enterWaitApConnectWifi();
                    } else {
                        if (!isLockDeviceSuccess) {
                            T.showShort(context, R.string.other_was_checking);
                        } else {
                            unableConnectApWifi();
                        }
                    }
                }
            });
        }
    }

    /**
     * 不能连接AP WIFI
     */
    private void unableConnectApWifi() {
        // Unlike the success path, this screen does not finish, so the list stays underneath and
        // can be returned to.
        Intent intent = new Intent(context, UnableConnectWifiActivity.class);
        intent.putExtra("apDeviceNetwork", new ApDeviceNetwork(apDeviceId, apWifiName, wifiInformation.getWifiName(), wifiInformation.getWifiPwd(),
                wifiInformation.getEncryptType(), devicePwd, visitorUserPwd));
        intent.putExtra("connectType", 1);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stores the chosen device in fields that the later asynchronous steps read, and clears the
     * bind flag left from any earlier choice.
     */
    private ApModeListAdapter.onApItemClickListener listener = new ApModeListAdapter.onApItemClickListener() {
        @Override
        public void onItemClick(String apWifiName, String apDeviceId) {
            ApModeListActivity.this.apWifiName = apWifiName;
            ApModeListActivity.this.apDeviceId = apDeviceId;
            isLockDeviceSuccess = false;
            String connectedWifiName = WifiUtils.getInstance().getConnectWifiName();
            // Binding needs internet access through a normal network. If the phone is offline or
            // already on some device's AP Wi‑Fi, the user is only asked to connect to Wi‑Fi.
            if (WifiUtils.getInstance().isConnectNetwork() && !ApUtils.isApWifi(connectedWifiName)) {
                lockDeviceBindMaster(apDeviceId);
                showApLoading();
            } else {
                showConnectWifiDialog();
            }
        }
    };
    ConfirmDialog connectDialog;
    ConfirmDialog bounddialog;
    /**
     * Set only after a bind reply of "0" on which the flow went on. The loading timeout reads it
     * to choose between the toast and the failure screen.
     */
    boolean isLockDeviceSuccess = false;
    public String apWifiName, apDeviceId;
    /**
     * Created in showApLoading. Whether it is showing tells the callbacks that the flow is still
     * active and has not timed out or been dismissed.
     */
    NormalDialog loadingdialog;

    private void lockDeviceBindMaster(String apDeviceId) {
        HttpApi.getInstance().lockDeviceBindMaster2(apDeviceId, new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult lockDeviceBindMasterResult) {
                // Some replies carry their own message to display, and these skip the error-code
                // handling.
                if (Utils.isTostCmd(lockDeviceBindMasterResult)) {
                    T.showLong(context, Utils.GetToastCMDString(lockDeviceBindMasterResult));
                } else {
                    switch (lockDeviceBindMasterResult.getError_code()) {
                        case "10902012":
                            // This code is only reported app-wide as a session id error. The
                            // loading dialog is left running, so its timeout decides what happens
                            // next.
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "0":
                            // Passwords are set before connectApWifiAndsend, because that call may
                            // go straight to enterWaitApConnectWifi, which reads visitorUserPwd.
                            if (loadingdialog != null && loadingdialog.isShowing()) {
                                String guestKey = lockDeviceBindMasterResult.getGuestKey();
                                //生成随机设备密码
                                randomCreatePwd(guestKey);
                                connectApWifiAndsend();
                                isLockDeviceSuccess = true;
                            }
                            break;
                        case "10905001":
                            // Every error branch dismisses the loading dialog, which ends this
                            // attempt. The user must tap a device again to retry.
                            if (loadingdialog != null && loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                            showAlreadyBoudDialog();
                            break;
                        case "10905004":
                            if (loadingdialog != null && loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                            T.showShort(context, R.string.device_lock);
                            break;
                        default:
                            if (loadingdialog != null && loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                            T.showShort(context,
                                    Utils.getErrorWithCode(R.string.operator_error, lockDeviceBindMasterResult.getError_code()));
                            break;
                    }
                }
            }

            @Override
            public void onError(String code, Throwable throwable) {
                // A transport failure also ends the attempt; the toast includes the returned code.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, code));
            }
        });
    }

    /**
     * Visitor passwords come from the guest key when possible. With no key, or when P2PCore
     * returns an empty string or "0", the code falls back to random passwords. When derived,
     * visitorPwd is computed from visitorUserPwd.
     */
    private void randomCreatePwd(String guestKey) {
        if (TextUtils.isEmpty(guestKey)) {
            String[] pwd = CommonUtils.createRandomPasswords(1);
            visitorUserPwd = pwd[0];
            visitorPwd = pwd[1];
        } else {
            String strBuff = P2PCore.getInstance()
                    .getGuestUserPwd(NpcCommon.mThreeNum, guestKey, 128);
            if (TextUtils.isEmpty(strBuff) || strBuff.equals("0")) {
                String[] pwd = CommonUtils.createRandomPasswords(1);
                visitorUserPwd = pwd[0];
                visitorPwd = pwd[1];
            } else {
                visitorUserPwd = strBuff;
                visitorPwd = P2PCore.getInstance().getVisitorPwd(visitorUserPwd);
            }
        }
    }

    private void showAlreadyBoudDialog() {
        // Shown when the bind reports the device as already bound; it only informs, and its button
        // does nothing further.
        if (bounddialog == null || !bounddialog.isShowing()) {
            bounddialog = new ConfirmDialog(context);
            bounddialog.setTitle(getResources().getString(R.string.has_bound));
            bounddialog.setGravity(Gravity.TOP);
            bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
            bounddialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            bounddialog.show();
        }
    }

    /**
     * Shown when the phone has no usable normal network for the bind call; the user must connect
     * and tap the device again.
     */
    private void showConnectWifiDialog() {
        if (connectDialog == null || !connectDialog.isShowing()) {
            connectDialog = new ConfirmDialog(context);
            connectDialog.setTitle(getResources().getString(R.string.please_connect_wifi));
            connectDialog.setGravity(Gravity.TOP);
            connectDialog.setTxButton(getResources().getString(R.string.i_get_it));
            connectDialog.show();
        }
    }
}
