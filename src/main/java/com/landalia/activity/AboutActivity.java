/*
 * Shows the app's about screen: it fills in the installed version name, asks the server for update
 * information when the screen opens, and routes taps to back, a feature-description web page, an
 * update check and the privacy policy. The update result from the request is kept in
 * appUpdateResult, and both setUpdateUI and the update row read it. Six quick taps on the logo
 * open a debug dialog that writes host and index settings into P2PConfig and HttpApi. Whatever the
 * user typed is saved under the "raltara_debug" preferences, so the dialog shows it again next
 * time.
 */
package com.landalia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.DebugDialog;
import com.cydara.entity.AppUpdateResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.api.P2PConfig;
import com.p2p.core.utils.CommonUtils;

import net.UrlUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_about, back;
    TextView tx_privacy_policy, tx_version, tx_about, tx_update;
    RelativeLayout r_version_update, check_update;
    ImageView iv_new_version, iv_new_version_right_arrow;
    /**
     * Stays null until a request returns error code "0". The update row uses null to mean "ask
     * again".
     */
    AppUpdateResult appUpdateResult;
    private Context context;
    /**
     * Holds the uptime of the last six logo taps, oldest first. It starts as zeros, and those can
     * never fall inside the two-second window.
     */
    long[] mHits = new long[6];
    private DebugDialog debugDialog;
    /**
     * Gets both fields from the debug dialog. Whichever button is pressed, the raw text is saved,
     * whether or not it passed validation.
     */
    DebugDialog.DebugDialogClickListner debugClickListner = new DebugDialog.DebugDialogClickListner() {

        @Override
        public void onYesClick(Dialog dialog, View view, String hostDebug, String indexDebug) {
            // If both fields are empty, nothing is applied. The dialog is still dismissed and the
            // empty values are saved.
            if(TextUtils.isEmpty(hostDebug) && TextUtils.isEmpty(indexDebug))
                T.showShort(AboutActivity.this.context, getString(R.string.not_empty));
            else {
                if (!TextUtils.isEmpty(hostDebug)){
                    // Host text is accepted only if it contains both a "|" and a "."; nothing
                    // further checks the format.
                    if(hostDebug.contains("|") && hostDebug.contains(".")) {
                        P2PConfig.getInstance().saveHostList(hostDebug); // 开启调试模式（Host）
                        T.showShort(AboutActivity.this.context, getString(R.string.set_scuess_debug));
                    }else {
                        T.showShort(AboutActivity.this.context, getString(R.string.input_unlawful));
                    }
                }
                if (!TextUtils.isEmpty(indexDebug)){
                      // Index text is applied only when every "|"-separated part parses as a URL
                      // (see urlIsIllegal).
                      if(urlIsIllegal(indexDebug)) {
                          HttpApi.getInstance().openDebugMode2(indexDebug); // 开启调试模式（首页）
                          T.showShort(AboutActivity.this.context, getString(R.string.set_scuess_debug));
                      }else {
                          T.showShort(AboutActivity.this.context, getString(R.string.input_unlawful));
                      }
                }
            }
            // Dismisses first and saves after. The save happens even when validation failed, so
            // the rejected text is shown again when the dialog reopens.
            if (debugDialog!=null && debugDialog.isShowing())
                debugDialog.debugDialogDismiss();
            saveDebugHost(hostDebug,indexDebug);
        }

        @Override
        public void onNoClick(View v, String hostDebug, String indexDebug) {
            saveDebugHost(hostDebug,indexDebug);
            if (debugDialog!=null && debugDialog.isShowing())
                debugDialog.debugDialogDismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Sets context before initComponent and appUpdate because both use it.
        context = this;
        initComponent();
        appUpdate();
    }

    public void initComponent() {
        back = (ImageView) findViewById(R.id.back_btn);
        tx_privacy_policy = (TextView) findViewById(R.id.tx_privacy_policy);
        tx_version = (TextView) findViewById(R.id.tx_version);
        tx_about = (TextView) findViewById(R.id.tx_about);
        tx_version.setText(CommonUtils.getVersionName(context));
        r_version_update = (RelativeLayout) findViewById(R.id.r_version_update);
        iv_new_version = (ImageView) findViewById(R.id.iv_new_version);
        iv_new_version_right_arrow = (ImageView) findViewById(R.id.iv_new_version_right_arrow);
        tx_update = (TextView) findViewById(R.id.tx_update);
        check_update = (RelativeLayout) findViewById(R.id.check_update);

        iv_about = (ImageView) findViewById(R.id.iv_about);
        back.setOnClickListener(this);
        tx_privacy_policy.setOnClickListener(this);
        r_version_update.setOnClickListener(this);
        check_update.setOnClickListener(this);
        iv_about.setOnClickListener(this);
        ImageLoaderUtils.getInstance(context).loadRoundedCorner(R.mipmap.ic_launcher, iv_about,10, R.mipmap.ic_launcher);
    }

    @Override
    public void onClick(View v) {
        Uri uri;
        Intent it;
        switch (v.getId()) {
            case  R.id.back_btn:
                finish();
                break;
            case R.id.iv_about:
                debug();
                break;
            case R.id.r_version_update:
                it = new Intent(context, PublicWebViewActivity.class);
                it.putExtra("url","http://updates.example/static/app/features/camera/03.66.00.34/index.html");
                it.putExtra("title",getResources().getString(R.string.new_function));
                startActivity(it);
                break;
            // With no stored result, the first request either failed or has not returned, so this
            // sends it again. With a result, a dialog appears only when the flag is 1; any other
            // flag makes the tap do nothing.
            case R.id.check_update:
                if (appUpdateResult == null)
                    appUpdate();
                else if (appUpdateResult.getUpdateFlag() == 1) {
                    AppUpdateUtil.getInstance().showUpdateDialog(context, appUpdateResult);
                }
                break;

            case R.id.tx_privacy_policy:

                // 隐私页面
                uri = Uri.parse(Utils.getPrivacyPolicyUrl());
                it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
        }

    }

    private void appUpdate() {
        HttpApi.getInstance().appUpdate2(new SubscriberListener<AppUpdateResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(AppUpdateResult result) {
                // Checks context before handling the response, which arrives through a callback.
                if (context!=null) {
                    // A toast-command response is only shown to the user and never reaches the
                    // error-code switch.
                    if (Utils.isTostCmd(result))
                        T.showLong(context, Utils.GetToastCMDString(result));
                    else {
                        switch (result.getError_code()){
                            case "0":
                                appUpdateResult = result;
                                setUpdateUI();
                                break;
                            // For this error code, a broadcast is sent with the
                            // "com.liveeye.SESSION_ID_ERROR" action; any other code is ignored.
                            case "10902012":
                                Intent logout = new Intent();
                                logout.setAction("com.liveeye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(logout);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(String errorStr, Throwable throwable) {

            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 4;
    }

    /**
     * Only called after appUpdateResult is set to a successful result. A flag of 1 shows the
     * new-version badge and arrow. Any other flag hides them and shows the "latest version" text
     * instead.
     */
    private void setUpdateUI() {
        if (appUpdateResult == null) {
            iv_new_version.setVisibility(View.GONE);
            iv_new_version_right_arrow.setVisibility(View.GONE);
            tx_update.setVisibility(View.GONE);
        }

        if (appUpdateResult.getUpdateFlag() == 1) {
            iv_new_version.setVisibility(View.VISIBLE);
            iv_new_version_right_arrow.setVisibility(View.VISIBLE);
            tx_update.setVisibility(View.GONE);
        } else {
            iv_new_version.setVisibility(View.GONE);
            iv_new_version_right_arrow.setVisibility(View.GONE);
            tx_update.setText(getResources().getString(R.string.is_latest_version));
            tx_update.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the six-slot window left and puts the current tap at the end, so mHits[0] becomes the
     * tap five taps back. For example, with taps at 10000, 10300, 10600, 10900, 11200 and 11500
     * ms, mHits[0] is 10000 and the check is against 11500 − 2000 = 9500, so the dialog opens. The
     * array is not cleared afterwards, so a seventh quick tap opens it again.
     */
    public void debug() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] > (SystemClock.uptimeMillis() - 2000)) {
            showInputDialog();
            T.showShort(context, getString(R.string.enter_debug_mode));
        }
    }

    private void showInputDialog() {
        // The dialog and its prefilled text are built only once per activity. Later openings reuse
        // the same instance and whatever the fields currently hold.
        if (debugDialog == null) {
            debugDialog = new DebugDialog(context);
            debugDialog.setCanceledOnTouchOutside(false);
            debugDialog.setCancelable(false);

            String hostDebug = SharedPreferencesManager.getInstance().getData(context, "raltara_debug", "p2pHost");
            String indexDebug = SharedPreferencesManager.getInstance().getData(context, "raltara_debug", "indexHost");
            // A stored "release" index value shows as an empty field instead of being prefilled.
            if("release".equals(indexDebug))
                indexDebug = "";
            if(!TextUtils.isEmpty(hostDebug))
                debugDialog.setEdtOneText(hostDebug);
            if(!TextUtils.isEmpty(indexDebug))
                debugDialog.setEdtTwoText(indexDebug);
            debugDialog.setDebugDialogClickListner(debugClickListner);
        }
        debugDialog.debugDialogShow();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down, so its window does not outlive
        // the activity.
        if(debugDialog!=null && debugDialog.isShowing())
            debugDialog.debugDialogDismiss();
        super.onDestroy();
    }

    /**
     * 验证地址是否合法
     */
    private boolean urlIsIllegal(String indexDebug) {
        // Returns true only if every part parses to a non-null URL. Input with no "|" is checked
        // as a single URL. For "a|b", it returns false as soon as either part fails to parse.
        if(indexDebug.contains("|")) {
            String[] urlList = indexDebug.split("\\|");
            for (int i = 0; i < urlList.length; i++) {
                if(UrlUtils.parseUrl(urlList[i]) == null)
                    return false;
            }
        }else {
            if(UrlUtils.parseUrl(indexDebug) == null)
                return false;
        }
        return true;
    }

    /**
     * Both keys are overwritten on every call, including with empty strings, so clearing a field
     * also clears its stored value.
     */
    private void saveDebugHost(String hostDebug, String indexDebug) {
        SharedPreferencesManager.getInstance().putData(context, "raltara_debug", "p2pHost", hostDebug);
        SharedPreferencesManager.getInstance().putData(context, "raltara_debug", "indexHost", indexDebug);
    }
}
