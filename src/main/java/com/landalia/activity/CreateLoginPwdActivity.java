/*
 * Sets a first login password for the signed-in account. The screen shows the account number and,
 * when the stored account has them, its WeChat avatar and nickname. On tap the two entries are
 * checked locally, then sent through HttpApi.initPassword2 behind a loading dialog. The callbacks
 * close that dialog and act on the result, updating the stored account on success or broadcasting
 * a session error. Validation runs before the dialog opens, because only the network callbacks
 * dismiss it.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.CircleImageView;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;

//为当前登录账号创建登录密码
public class CreateLoginPwdActivity extends BaseActivity implements View.OnClickListener {
    Button btn_create_pwd;
    EditText input_pwd;
    EditText input_again_pwd;
    ImageView back_btn;
    CircleImageView iv_headimg;
    TextView tx_account;
    TextView tx_account_number;
    NormalDialog loadingDialog;
    MyPassLinearLayout ll_p;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pwd);
        context = this;
        initUI();
    }

    private void initUI() {
        tx_account = (TextView) findViewById(R.id.tx_account);
        tx_account_number = (TextView) findViewById(R.id.tx_account_number);
        iv_headimg = (CircleImageView) findViewById(R.id.iv_headimg);

        input_pwd = (EditText) findViewById(R.id.input_pwd);
        input_again_pwd = (EditText) findViewById(R.id.input_again_pwd);
        btn_create_pwd = (Button) findViewById(R.id.btn_create_pwd);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        ll_p = (MyPassLinearLayout) findViewById(R.id.ll_p);
        // Fills the appname_account pattern with the app name from another resource package, then
        // appends ":" and NpcCommon.mThreeNum.
        tx_account_number.setText(String.format(getResources().getString(R.string.appname_account), getResources().getString(com.hdl.vol.R.string.app_name)) + ":" + NpcCommon.mThreeNum);
        Account info = AccountPersist.getInstance().getActiveAccountInfo(context);
        // With no stored account, or with empty WeChat fields, the header keeps whatever the
        // layout shows by default.
        if (info != null) {
            if (!TextUtils.isEmpty(info.wxheadimgurl)) {
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(info.wxheadimgurl, iv_headimg, R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(info.wxnickname)) {
                tx_account.setText(info.wxnickname);
            }
        }
        // Ties ll_p to input_pwd with 8, the same minimum length the tap handler enforces.
        ll_p.setLength(8);
        ll_p.setEditextListener(input_pwd);
        btn_create_pwd.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_create_pwd:
                // Because of trim, leading and trailing spaces neither count toward the length nor
                // get sent. For example, "  abc  " is checked as "abc".
                String pwd = input_pwd.getText().toString().trim();
                String againPwd = input_again_pwd.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(againPwd)) {
                    // Accepts 8 to 30 characters. Lengths 7 and 31 fail, while 8 and 30 pass
                    // unless isWeakPassword rejects them.
                    if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
                        T.showShort(context, R.string.device_pwd_format_error);
                        break;
                    }
                    // The entries are compared after trimming, so two that differ only in outer
                    // spaces still match.
                    if (pwd.equals(againPwd)) {
                        showLoadDialog();
                        createPwd(pwd);

                    } else {
                        T.showShort(context, R.string.pwd_inconsistence);
                        break;
                    }
                } else {
                    T.showShort(context, R.string.not_empty);
                    break;
                }
                // Reached only after a request has been sent. Each failing branch above breaks
                // early after its toast.
                break;
        }
    }

    private void showLoadDialog() {
        // A new dialog is made only when none is showing, so repeated taps do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new NormalDialog(context);
            loadingDialog.showLoadingDialog();
            // After 20 seconds the listener only shows a toast. The request keeps running and its
            // callbacks still close the dialog.
            loadingDialog.setTimeOut(20000);
            loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(CreateLoginPwdActivity.this.context, R.string.other_was_checking);
                }
            });
        }
    }

    private void createPwd(String pwd) {
        HttpApi.getInstance().initPassword2(pwd, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult httpResult) {
                // Closed first, so every outcome below, including the early return, leaves no
                // dialog on screen.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A server toast message takes precedence, and the error code is then not examined
                // at all.
                if (Utils.isTostCmd(httpResult)) {
                    T.showLong(context, Utils.GetToastCMDString(httpResult));
                    return;
                }
                switch (httpResult.getError_code()) {
                    case "0":
                        // On success the stored account's reserve is set to 0 and saved back
                        // before the page closes.
                        Account activeAccountInfo = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
                        if (activeAccountInfo != null) {
                            activeAccountInfo.setReserve(0);
                            AccountPersist.getInstance().setActiveAccount(MyApp.app, activeAccountInfo);
                        }
                        T.showShort(context, R.string.create_pwd_success);
                        finish();
                        break;
                    case "10902012":
                        // Error 10902012 becomes an app-wide broadcast of the session id error
                        // action, and this page stays open.
                        Intent in = new Intent();
                        in.setAction("com.liveeye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(in);
                        break;
                    case "10902076":
                        T.showShort(context, R.string.has_init_pwd);
                        break;
                    default:
                        // Any unlisted code is shown inside the operator_error text together with
                        // the raw code.
                        T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                        break;
                }

            }

            @Override
            public void onError(String errorMsg, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, errorMsg));
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 114;
    }
}
