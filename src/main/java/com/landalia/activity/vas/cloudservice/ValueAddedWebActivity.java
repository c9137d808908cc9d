/*
 * Hosts a web page for value-added services in a CommWebView and connects it to native screens,
 * payments and device checks. initData turns the intent extras and the stored token into
 * sessionStorage.setItem scripts, injects them while the page loads and again when it finishes,
 * and registers PayJsInteface as the JavaScript object "nativeObj". The page sends JSON messages
 * to postMsg, which start payments through the presenter, open native screens, share links, switch
 * fullscreen, or set backWay, targetUrl, alertMsg and pageName, which optionBack later reads on
 * back presses. Payment results go back to the page as a javascript:appCall URL from
 * toPayResultPager. The registered BroadcastReceiver starts a device password check with a
 * 20-second timeout, and its result branch either opens the control screen for curContact or shows
 * a password dialog.
 */
package com.landalia.activity.vas.cloudservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.CommWebView;
import com.landalia.VasPlayBackListActivity;
import com.landalia.WebViewCallback;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ModifyNpcPasswordActivity;
import com.landalia.data.Contact;
import com.landalia.entity.LocalDevice;
import com.landalia.entity.pay.PayType;
import com.landalia.fragment.message.cloud.CloudMsgModelImpl;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.interfac.BaseMvpActivity;
import com.landalia.interfac.BasePresenter;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.utils.VasSPUtils;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.analytics.EventReporter;
import com.valtano.share.SharePanel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增值业务加载H5界面
 */

public class ValueAddedWebActivity extends BaseMvpActivity implements ValueAddedContact.IValueAddedView {

    /**
     * Hidden in initView and shown on each progress callback; onProgress hides it again once
     * progress reaches TOTAL_PROGRESS.
     */
    private ProgressBar pbLoadProgress;
    private CommWebView webView;
    /**
     * Device parsed from the "currentDevice" extra in initData, and left null when that extra is
     * empty; an openCloudPlayback message may replace it with a device found by id, and it is the
     * contact passed to the playback list screen.
     */
    private Contact contact;
    /**
     * Set only by the updateVersion message; the receiver's result branch returns early while it
     * is null and otherwise compares the reported device id with its contactId or ip mark.
     */
    private Contact curContact;

    private RelativeLayout rlTitle;
    private TextView tvTitle, tvCancelLive;
    /**
     * Created with this view when the field initializes; bindPresenter hands it to the base class,
     * and postMsg calls pay on it.
     */
    private ValueAddedContact.IValueAddedPresenter presenter = new ValueAddedPresenterImpl(this);
    /**
     * Becomes true when a "page" message reports pageName "pay" and is never reset; onDestroy then
     * calls loadPermission.
     */
    private boolean isPay = false;
    /**
     * Each *Js and *JsUrl pair holds one sessionStorage.setItem statement built in initData: the
     * *Js form is run through evaluateJavascript, and the *JsUrl form is meant for a javascript:
     * URL on platforms below API 19.
     */
    private String tokenJs;
    private String tokenJsUrl;
    private String currentJs;
    private String currentJsUrl;
    private String currentTelJsUrl;
    private String currentTelJs;
    /**
     * Created when the activity is constructed, so it posts to the main thread; only the
     * password-check timeout is posted through it.
     */
    private Handler handler = new Handler();
    private String deviceJs;
    private String deviceJsUrl;
    /**
     * backWay, targetUrl, alertMsg and pageName are written only by "page" messages; a non-empty
     * backWay makes back presses go through optionBack, which knows "back", "exitWebView" and
     * "redirect".
     */
    private String backWay;
    private String targetUrl;
    private String alertMsg;
    private String pageName;
    /**
     * Milliseconds the receiver waits after starting a password check before it dismisses a
     * still-showing loading dialog.
     */
    private static final int TIMEOUT = 20000;
    /**
     * Milliseconds between the "WeChat not installed" toast and reporting "FAIL" to the page.
     */
    private static final int NO_WX_TO_RESULTPAGE_TIMEOUT = 1000;
    /**
     * Progress value at which the page counts as fully loaded.
     */
    private static final int TOTAL_PROGRESS = 100;

    @Override
    public int getLayoutResId() {
        // setStatusBarColor exists only from API 21; the translucent flag is cleared and the
        // system-bar-background flag added because the color is drawn only with both settings in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.navigation_bar_start_blue));
        }
        AppLogger.debug("");
        return R.layout.activity_comm_web;
    }

    @Override
    public void initView() {
        rlTitle = (RelativeLayout) findViewById(R.id.layout_title);
        webView = (CommWebView) findViewById(R.id.cwv_webview);
        // Uses the default-button net error configuration for load failures.
        webView.setNetErrorConfig(CommWebView.NetErrorConfig.DEFAULT_BUTTON);

        // Video fullscreen in the page uses the same helpers as the enterFull and quitFull
        // messages, so the title bar and orientation change the same way whichever side asks.
        webView.setOnVedioFullScreenListener(new CommWebView.OnVedioFullScreenListener() {
            @Override
            public void onSetFullScreen() {
                setFullScreen();
            }

            @Override
            public void onQuitFullScreen() {
                quitFullScreen();
            }
        });
        // iv_back and tv_canclelive are handled in onClick below; back_btn gets its own listener.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancelLive = (TextView) findViewById(R.id.tv_canclelive);
        tvCancelLive.setOnClickListener(this);
        pbLoadProgress = (ProgressBar) findViewById(R.id.pb_load_progress);
        pbLoadProgress.setVisibility(View.GONE);
        // Same logic as the hardware back key: with web history, a non-empty backWay goes to
        // optionBack and an empty one to goBack; without history the activity finishes even when
        // backWay is set.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    if (!TextUtils.isEmpty(backWay)) {
                        optionBack();
                    } else {
                        webView.goBack();
                    }
                } else{
                    finish();
                }
            }
        });
    }

    /** 退出全屏 */
    private void quitFullScreen() {
        // Undoes setFullScreen for the title bar, orientation and system UI, but does not clear
        // FLAG_FULLSCREEN; the portrait branch of onConfigurationChanged is the code that clears
        // it.
        rlTitle.setVisibility(View.VISIBLE);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** 设置全屏 */
    private void setFullScreen() {
        // Called by the video fullscreen listener and by the enterFull and landscape configuration
        // messages; onConfigurationChanged also sets FLAG_LAYOUT_NO_LIMITS when the landscape
        // change arrives.
        rlTitle.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    public void initData() {
        //token等信息存储到sessionStorage中;
        String token = VasSPUtils.getInstance().getToken();

        // This local shadows the targetUrl field: the intent URL is used only for the first load,
        // while the field is set only by "redirect" page messages.
        String targetUrl = getIntent().getStringExtra("url");

        String deviceList = getIntent().getStringExtra("deviceList");

        String currentDevice = getIntent().getStringExtra("currentDevice");

        // contact is parsed only for a non-empty extra, so it stays null when the page was opened
        // without a current device.
        if (!TextUtils.isEmpty(currentDevice)) {
            contact = VasGetInfoUtils.getCurDeviceInfo(currentDevice);
        }
        String currentTel = getIntent().getStringExtra("currentTel");
        if (!TextUtils.isEmpty(deviceList)) {
            // JSONObject.quote wraps the value in double quotes and escapes quotes and
            // backslashes, so arbitrary JSON becomes one JavaScript string literal; for example
            // [{"id":"1"}] becomes "[{\"id\":\"1\"}]".
            deviceJs = "window.sessionStorage.setItem('deviceList'," + JSONObject.quote(deviceList) + ");";
            deviceJsUrl = "sessionStorage.setItem('deviceList'," + JSONObject.quote(deviceList) + ");";

        }
        if (!TextUtils.isEmpty(currentDevice)) {
            currentJs = "window.sessionStorage.setItem('currentDevice'," + JSONObject.quote(currentDevice) + ");";
            currentJsUrl = "sessionStorage.setItem('currentDevice'," + JSONObject.quote(currentDevice) + ");";
        }
        if (!TextUtils.isEmpty(currentTel)) {
            currentTelJs = "window.sessionStorage.setItem('currentTel'," + JSONObject.quote(currentTel) + ");";
            currentTelJsUrl = "sessionStorage.setItem('currentTel'," + JSONObject.quote(currentTel) + ");";
        }
        if (!TextUtils.isEmpty(token)) {
            tokenJs = "window.sessionStorage.setItem('token'," + JSONObject.quote(token) + ");";
            tokenJsUrl = "sessionStorage.setItem('token'," + JSONObject.quote(token) + ");";
        }
        // Each of these five fields becomes an empty string when unset, so its part of the
        // concatenation below adds no text.
        currentJs = TextUtils.isEmpty(currentJs) ? "" : currentJs;
        deviceJs = TextUtils.isEmpty(deviceJs) ? "" : deviceJs;
        currentTelJsUrl = TextUtils.isEmpty(currentTelJsUrl) ? "" : currentTelJsUrl;
        currentTelJs = TextUtils.isEmpty(currentTelJs) ? "" : currentTelJs;
        tokenJs = TextUtils.isEmpty(tokenJs) ? "" : tokenJs;
        // Full script for evaluateJavascript; with only a token "abc" it is
        // window.sessionStorage.setItem('token',"abc");window.sessionStorage.setItem('appVersion','2');
        final String sessionStorageJs = tokenJs + currentJs + deviceJs + currentTelJs + "window.sessionStorage.setItem('appVersion','2');";
        // URL variant of the same statements, used on the path below API 19 where scripts are
        // delivered as a javascript: URL.
        final String sessionStorageJsUrl = "javascript:(function({var sessionStorage = window.sessionStorage;" + tokenJsUrl + currentJsUrl + deviceJsUrl + currentTelJsUrl + "sessionStorage.setItem('appVersion','2');})();";
        AppLogger.debug("" + currentTelJs);
        AppLogger.debug("deviceJs=" + deviceJs);
        AppLogger.debug("currentJs=" + currentJs);
        AppLogger.debug("url=" + targetUrl);
        // The bridge object is registered as "nativeObj", so the page reaches postMsg as
        // nativeObj.postMsg(json); the callback below is what drives script injection.
        webView.setCurWebUrl(targetUrl).addJavascriptInterface(new PayJsInteface(), "nativeObj").startCallback(new WebViewCallback() {

            @Override
            public void onStart() {
            }

            // Runs on every progress step, so scripts are injected while the page is still loading
            // and not only when it finishes.
            @Override
            public void onProgress(int progress) {
                if (webView == null) {
                    return;
                }
                // WebView.evaluateJavascript was added in API 19; below that the script is set as
                // the current URL and the view is refreshed to run it.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (webView.getCurWebUrl().contains("")) {
                        webView.evaluateJavascript("document.getElementById(\"toptitle\").style.display = \"none\";" + "document.getElementById(\"divAward\").style.display = \"none\";", null);
                    } else {
                        webView.evaluateJavascript(sessionStorageJs, null);
                    }
                } else {
                    if (webView.getCurWebUrl().contains("")) {
                        webView.setCurWebUrl("document.getElementById(\"toptitle\").style.display = \"none\";" + "document.getElementById(\"divAward\").style.display = \"none\";");
                    } else {
                        webView.setCurWebUrl(sessionStorageJsUrl);
                    }
                    webView.refresh();
                }

                // The title is replaced only when the finished page reports a non-empty title;
                // otherwise the previous text stays.
                pbLoadProgress.setVisibility(View.VISIBLE);
                pbLoadProgress.setProgress(progress);
                if (progress == TOTAL_PROGRESS) {
                    pbLoadProgress.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(webView.getWebTitle())) {
                        tvTitle.setText(webView.getWebTitle());
                    }
                }

            }

            @Override
            public void onError(int errorCode, String message, String errorUrl) {
                super.onError(errorCode, message, errorUrl);
                AppLogger.error(errorCode + "" + message + "" + errorUrl);
            }

            // Injects the sessionStorage script once more after the page has fully loaded, on both
            // API paths.
            @Override
            public void onPageFinished() {
                super.onPageFinished();
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(sessionStorageJs, null);
                } else {
                    webView.setCurWebUrl(sessionStorageJsUrl);
                    webView.refresh();
                }
            }
        });


        // Registered here and unregistered first thing in onDestroy; the two must stay paired,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.ENTER_DEVICE_SETTING");
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public int getActivityInfo_2() {
        return 134;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist from API 11, so the pause call is guarded by that
        // level.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getWebview().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.getWebview().onResume();
    }

    @Override
    public void onDestroy() {
        // Device service permissions are queried only when the page reached its "pay" page during
        // this session, and before the web view is destroyed.
        mContext.unregisterReceiver(mReceiver);
        if (isPay) {
            loadPermission();
        }
        webView.onDestroy();
        super.onDestroy();
    }

    /**
     * Skips the query when there are no device ids; the null second argument means no callback
     * receives the result.
     */
    private void loadPermission() {
        String deviceIds = VasGetInfoUtils.getDeviceIdsStr();
        if (!TextUtils.isEmpty(deviceIds)) {
            CloudMsgModelImpl model = new CloudMsgModelImpl();
            model.queryAllDeviceVasPermission(deviceIds, null);
        }
    }

    /**
     * Returns true only when the back key was consumed by web history or optionBack; with no
     * history the activity finishes and false is returned, and other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                if (!TextUtils.isEmpty(backWay)) {
                    optionBack();
                } else {
                    webView.goBack();
                }
                result = true;
            } else {
                finish();
            }
        }
        return result;
    }

    /**
     * Expects a non-null backWay, since a switch on a null String throws NullPointerException;
     * every caller checks isEmpty first. Values other than the three cases do nothing, so such a
     * back press stays on the current page.
     */
    private void optionBack() {
        switch (backWay) {
            case "back":
                //直接返回上一页.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case "exitWebView":
                // Refreshes the cloud alarm permission when the page last reported "payResult",
                // before any confirmation dialog is shown.
                if (!TextUtils.isEmpty(pageName) && "payResult".equals(pageName)) {
                    CloudMsgModelImpl model = new CloudMsgModelImpl();
                    model.loadCloudAlarmPermission();
                }
                if (!TextUtils.isEmpty(alertMsg)) {
                    // OK closes the activity; cancelling keeps the user on the page.
                    showTipDialog(alertMsg, new ValueAddedContact.OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    finish();
                }
                break;
            case "redirect":
                //跳转到相应的网页
                webView.setCurWebUrl(targetUrl);
                webView.refresh();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike back_btn, this button finishes at once when no backWay is set instead of
            // stepping back through web history.
            case R.id.iv_back:
                if (!TextUtils.isEmpty(backWay)) {
                    optionBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_canclelive:
                //点击取消直播按钮，h5会调用停止直播的事件。
                webView.setCurWebUrl("javascript:stopLive()").refresh();
                break;
        }
    }

    @Override
    public void showMsg(String msg) {
        T.showShort(this, msg);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Called from the timer thread with "FAIL" and from presenter payment callbacks, so the web
     * view work is posted to the UI thread; result "FAIL" becomes the URL
     * javascript:appCall("FAIL").
     */
    @Override
    public void toPayResultPager(final String result) {
        AppLogger.logToFile("topayger.txt", result);
        AppLogger.debug(webView.getCurWebUrl() + "-------------" + result);
        runOnUiThread(new Runnable() {
            public void run() {
                AppLogger.debug("");
                webView.setCurWebUrl("javascript:appCall(" + JSONObject.quote(result) + ")");
                webView.refresh();
            }
        });
    }

    /**
     * OK runs onOk; because the dialog is cancelable, dismissing it with back or outside touch
     * runs onCancel through the cancel listener.
     */
    @Override
    public void showTipDialog(String msg, final ValueAddedContact.OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener) {
        NormalDialog deleteMsgDialog = new NormalDialog(getContext());
        deleteMsgDialog.setCancelable(true);
        deleteMsgDialog.setContentStr(msg);
        deleteMsgDialog.setTitle(getString(R.string.prompt));
        deleteMsgDialog.setbtnStr1(getString(R.string.confirm));
        deleteMsgDialog.setbtnStr2(getString(R.string.cancel));
        deleteMsgDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            public void onClick() {
                onClickOkOrCancelBtnListener.onOk();
            }
        });

        deleteMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                onClickOkOrCancelBtnListener.onCancel();
            }
        });
        deleteMsgDialog.showNetTipDialog();

    }

    /**
     * 自动更新设备固件。跳转到修改密码页面或者设备设置页面
     *
     */
    private void autoCheckUpdateVersion(Contact contact) {
        if (contact.isConnectApWifi) {
            T.showShort(mContext, R.string.change_phone_net);
            return;
        }
        if (isUnSetPasswordDevice(contact)) {
            return;
        }
        if (contact.contactType == 11) {
            Intent it = new Intent(mContext, ModifyNpcPasswordActivity.class);
            it.putExtra("contact", contact);
            it.putExtra("", true);
            mContext.startActivity(it);
        } else {
            DeviceSettingClick(contact);
        }

    }

    /**
     * 跳转到设备设置页面
     */
    private void DeviceSettingClick(Contact contact) {
        // An empty id or password stops here with a toast or password error; only a contact with
        // both sends the device-setting broadcast, which this activity's own receiver handles by
        // starting a password check.
        if (contact.contactId == null || contact.contactId.equals("")) {
            T.showShort(mContext, R.string.username_error);
        } else if (contact.contactPassword == null || contact
                .contactPassword.equals("")) {
            PasswordErrorUtils.getInstance().showPasswordError(mContext, contact);
        } else {
            // 发送广播到设置
            Intent intent = new Intent();
            intent.putExtra("contact", contact);
            intent.setAction("com.liveeye.ENTER_DEVICE_SETTING");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 判断是否是设备未设置密码,调转相应的界面。
     */
    private boolean isUnSetPasswordDevice(Contact contact) {
        boolean isUnSet = false;
        LocalDevice localDevice = FList.getInstance().isContactUnSetPassword(contact.contactId);
        if (localDevice != null) {
            isUnSet = true;
            // addType 1 reuses the given contact with the local device's custom id, mac and
            // ipadressAddress; addType 2 shows the password error; any other value builds a fresh
            // Contact from the local device.
            if (contact.getAddType() == 1) {
                contact.setCustomId(localDevice.getCustomId());
                contact.setMac(localDevice.getMac());
                Intent it = new Intent(mContext, ConfigurationDeviceActivity.class);
                it.putExtra("contact", contact);
                it.putExtra("isCreatePassword", true);
                it.putExtra("ipAddress", localDevice.ipadressAddress.getHostAddress());
                mContext.startActivity(it);
            } else if (contact.getAddType() == 2) {
                PasswordErrorUtils.getInstance().showPasswordError(mContext, contact);
            } else {
                Contact contact1 = new Contact();
                contact1.contactId = localDevice.contactId;
                contact1.contactType = localDevice.type;
                contact1.messageCount = 0;
                contact1.activeUser = NpcCommon.mThreeNum;
                Intent it = new Intent();
                it.setClass(mContext, ConfigurationDeviceActivity.class);
                it.putExtra("isCreatePassword", true);
                it.putExtra("contact", contact1);
                String ipadress = localDevice.address.getHostAddress();
                int index = ipadress.lastIndexOf(".");
                String ipLastItem = ipadress.substring(index + 1, ipadress.length());
                it.putExtra("ipFlag", ipLastItem);
                it.putExtra("", ipadress);
                mContext.startActivity(it);
            }
        }
        return isUnSet;
    }

    /**
     * Called from the JavaScript bridge thread, so the panel is shown through runOnUiThread; it is
     * anchored at the bottom of the web view with the Facebook option hidden.
     */
    private void shareLink(final String describes, final String title, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SharePanel(mContext).hideFacebook()
                        .setLink(url, String.valueOf(title), String.valueOf(describes))
                        .showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    class PayJsInteface {
        @JavascriptInterface
        public void postMsg(final String msg) {
            AppLogger.debug("" + webView.getCurWebUrl());
            AppLogger.debug("h5调用本地方法，拿到订单信息： " + msg);
            // An empty argument or the literal text "undefined" is rejected with an operator error
            // toast before any parsing.
            if (TextUtils.isEmpty(msg) || "undefined".equals(msg)) {
                showMsg(getString(R.string.operator_error));
                return;
            }

            // getString and getJSONObject throw JSONException for a missing key, so every key read
            // outside the "page" case is required, and a missing one ends in the catch at the
            // bottom with an error toast.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String mesgType = jsonObject.getString("mesgType");
                JSONObject mesgContent = jsonObject.getJSONObject("mesgContent");

                switch (mesgType) {
                    // payWay and signData are both required; "Ali" and "WX" go to the presenter
                    // with their PayType, and any other payWay only shows an unknown-payment
                    // toast.
                    case "pay":
                        String payWay = mesgContent.getString("payWay");
                        final String signData = mesgContent.getString("signData");
                        switch (payWay) {
                            case "Ali":
                                presenter.pay(signData, PayType.ALIPAY);
                                break;
                            case "WX":
                                if (Utils.isWeixinAvilible(mContext)) {
                                    presenter.pay(signData, PayType.WXPAY);
                                } else {
                                    showMsg(getString(R.string.wechat_not_install));
                                    // When the app is missing, the page still gets a result: one
                                    // second after the toast, toPayResultPager("FAIL") runs on the
                                    // Timer's thread.
                                    new Timer().schedule(new TimerTask() {
                                        public void run() {
                                            toPayResultPager("FAIL");
                                        }
                                    }, NO_WX_TO_RESULTPAGE_TIMEOUT);
                                }
                                break;
                            default:
                                showMsg(getString(R.string.vas_pay_unknow));
                                break;
                        }
                        break;

                    // Unknown option values match no case and are ignored without a toast.
                    case "notificationOperation":
                        String option = String.valueOf(mesgContent.getString("option"));
                        switch (option) {
                            case "updateVersion":
                                final String deviceId = String.valueOf(mesgContent.getString("deviceId"));
                                AppLogger.debug("-------deviceId = " + deviceId);
                                // curContact is set from the id even when it is not found; a known
                                // device opens MainControlActivity with auto update checking and
                                // closes this page, an unknown one gets an error toast.
                                curContact = FList.getInstance().isContact(deviceId);
                                if (curContact != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(mContext, MainControlActivity.class);
                                            intent.putExtra("contact",curContact);
                                            intent.putExtra("isAutoCheckUpdate",true);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });

                                } else {
                                    AppLogger.debug("-------");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMsg(getString(R.string.operator_error));
                                        }
                                    });
                                }
                                break;

                            case "openCloudPlayback":
                                //打开云录像回放页面
                                final String deviceIdstr = String.valueOf(mesgContent.getString("deviceId"));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (deviceIdstr != null) {
                                            Contact tem = FList.getInstance().isContact(deviceIdstr);
                                            if (tem != null) {
                                                contact = tem;
                                            }
                                        }
                                        Intent intent = new Intent(mContext, VasPlayBackListActivity.class);
                                        intent.putExtra("isShowCloudPlayback", true);
                                        intent.putExtra("isOpenStorageService", true);
                                        intent.putExtra("contact", contact);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                break;

                            // url, title and msg are all required; a missing one is caught below
                            // as a JSON error.
                            case "share"://分享H5链接
                                final String link = mesgContent.getString("url");
                                AppLogger.debug("调用分享了。。。。。。。。。" + link);
                                final String title = mesgContent.getString("title");
                                final String describes = mesgContent.getString("msg");
                                shareLink(describes, title, link);
                                break;

                            // Queries device permissions at once on success, without waiting for
                            // onDestroy.
                            case "transfer":
                                if ("success".equals(String.valueOf(mesgContent.getString("result")))) {
                                    loadPermission();
                                }
                                break;

                            case "statistics"://统计id

                                AppLogger.debug("");
                                // An empty statistics id is skipped; otherwise the event is
                                // reported on the UI thread with a fixed label.
                                final String eventId =mesgContent.getString("statisticsId");
                                if (!TextUtils.isEmpty(eventId)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventReporter.onEvent(mContext, eventId, "from h5 event");
                                        }
                                    });
                                }

                                break;

                            case "close":
                                AppLogger.debug("---------------");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();

                                    }
                                });

                                break;
                            case "enterFull":
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setFullScreen();
                                    }
                                });

                                break;
                            case "quitFull":
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        quitFullScreen();
                                    }
                                });
                                break;
                        }
                        break;
                    // This inner try catches any exception, so a message missing a later key keeps
                    // the fields already assigned and skips the outer error toast; for example
                    // {"backWay":"back"} without "alert" sets backWay while alertMsg and pageName
                    // keep their previous values.
                    case "page":
                        try {
                            backWay = mesgContent.getString("backWay");
                            if ("redirect".equals(backWay)) {
                                targetUrl = mesgContent.getString("redirect");
                            }
                            alertMsg = mesgContent.getString("alert");
                            pageName = mesgContent.getString("pageName");
                            // "pay" sets isPay for onDestroy and "live" shows the cancel-live
                            // button; pageName is stored for every value and is also read later by
                            // optionBack.
                            switch (pageName) {
                                case "payResult":
                                    break;
                                case "pay":
                                    isPay = true;
                                    break;
                                case "live":
                                    AppLogger.debug("");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvCancelLive.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "configuration":
                        // Only "landscape" and "portrait" change the screen; any other value is
                        // ignored.
                        String orientation = String.valueOf(mesgContent.getString("orientation"));//landscape=横屏，portrait=竖屏
                        if ("landscape".equals(orientation)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setFullScreen();
                                }
                            });

                        } else if ("portrait".equals(orientation)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    quitFullScreen();
                                }
                            });
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMsg(getString(R.string.operator_error));
            }

        }
    }

    /**
     * The device-setting branch shows a loading dialog, starts a password check and arms a
     * timeout; the result branch handles the check's outcome codes against curContact.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "com.liveeye.ENTER_DEVICE_SETTING")) {
                Contact contact = (Contact) intent
                        .getSerializableExtra("contact");

                dialog = new NormalDialog(mContext);
                dialog.showLoadingDialog2();
                dialog.setCanceledOnTouchOutside(false);

                // Checks the password carried by the broadcast contact; the outcome is handled in
                // the result branch below.
                P2PCore.getInstance().checkPassword(contact.contactId, contact.contactPassword);
                // The timeout is never removed; it acts only if the dialog is still showing after
                // 20 seconds, and the result branches set dialog to null so that a later timeout
                // does nothing.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            T.showShort(mContext, R.string.other_was_checking);
                        }

                    }
                }, TIMEOUT);
            } else if (intent.getAction().equals("com.liveeye.ACK_RET_CHECK_PASSWORD")) {
                // A missing result gives -1, which matches no branch, so the intent is ignored.
                int result = intent.getIntExtra("result", -1);
                String disconnect_ID = intent.getStringExtra("deviceId");
                if (curContact == null) {
                    return;
                }
                // With result 9997 the dialog is dismissed, and MainControlActivity opens only
                // when the reported id matches curContact's id or ip mark.
                if (result == 9997) {
                    // 密码校验成功
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    if (disconnect_ID.equals(curContact.contactId) || disconnect_ID
                            .equals(curContact.getIpMark())) {
                        Intent i = new Intent(mContext, MainControlActivity.class);
                        i.putExtra("contact", curContact);
                        i.putExtra("isAutoCheckUpdate", true);
                        startActivity(i);
                    }
                } else if (result == 9999) {
                    // 密码错误
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (disconnect_ID.equals(curContact.contactId) || disconnect_ID
                            .equals(curContact.getIpMark())) {
                        // Shown only when the reported id belongs to curContact.
                        PasswordErrorUtils.getInstance().showPasswordError(context, curContact, new PasswordErrorUtils.ClickListener() {
                            @Override
                            public void cancleClick() {

                            }

                            @Override
                            public void inputPwdClick(InputPasswordDialog inputPwdDialog, String contactId, String password) {
                                if (TextUtils.isEmpty(password)) {
                                    T.showShort(mContext, R.string.not_empty);
                                } else if (password.length() > 30 || password.charAt(0) == '0') {
                                    T.showShort(mContext, R.string.device_password_invalid);
                                } else {
                                    // Stores the raw password as userPassword and the encrypted
                                    // one as contactPassword, sets defenceState to 2 and the
                                    // modify time in seconds, then saves to FList and syncs
                                    // through NetDeviceOptioner.
                                    String newpassword = P2PCore.getInstance().encryptPassword(password);
                                    Contact correspondingDevice = FList.getInstance().isContact(contactId);
                                    if (correspondingDevice != null) {
                                        correspondingDevice.userPassword = password;
                                        correspondingDevice.contactPassword = newpassword;
                                        correspondingDevice.defenceState = 2;
                                        correspondingDevice.setModifyTime(String.valueOf(System
                                                .currentTimeMillis() / 1000));
                                        FList.getInstance().update((correspondingDevice));
                                        NetDeviceOptioner.getInstance().modifyDevice(correspondingDevice);
                                    }
                                    // The input dialog closes even when no device matched the id
                                    // and nothing was saved.
                                    if (inputPwdDialog != null) {
                                        inputPwdDialog.dismiss();
                                    }


                                }

                            }

                            @Override
                            public void knowClick() {

                            }
                        });

                    }
                } else if (result == 9998) {
                    // 超时，重新校验
                    if (curContact != null) {
                        // Repeats the check with curContact's stored password and leaves the
                        // loading dialog up, so the earlier timeout can still dismiss it.
                        P2PCore.getInstance().checkPassword(curContact.contactId, curContact.contactPassword);
                    }
                } else if (result == 9996) {
                    // 权限不足
                    if (dialog != null && dialog.isShowing()) {
                        // Unlike the other result branches, this one shows its toast without
                        // comparing the reported id with curContact.
                        dialog.dismiss();
                        dialog = null;

                    }

                    T.showShort(mContext, R.string.insufficient_permissions);
                }
            }

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources: landscape hides the title and adds
        // FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, portrait restores the title and removes both,
        // and any other orientation changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlTitle.setVisibility(View.GONE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlTitle.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }
}
