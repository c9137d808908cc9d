package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydara.entity.LoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;

/**
 * Signing in to the cloud account with a phone number or e-mail and a password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        fill(getIntent());
    }

    /**
     * A screen that made or reset the account hands over its name and password.
     */
    private void fill(Intent intent) {
        if (intent.getStringExtra("username") != null) {
            et_account.setText(intent.getStringExtra("username"));
            et_pwd.setText(intent.getStringExtra("password"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fill(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        final String account = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            T.showShort(this, R.string.input_account);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, R.string.input_password);
            return;
        }
        showLoadingDialog();
        HttpApi.getInstance().login2(account, pwd, new SubscriberListener<LoginResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(LoginResult result) {
                dialog.dismiss();
                switch (result.getError_code()) {
                    case "0":
                        enter(account, result);
                        break;
                    case "10902003":
                        T.showShort(LoginActivity.this, R.string.password_wrong);
                        break;
                    case "10902011":
                        T.showShort(LoginActivity.this, R.string.account_no_exist);
                        break;
                    default:
                        T.showShort(LoginActivity.this, Utils.getErrorWithCode(R.string.login_fail, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
                dialog.dismiss();
                T.showShort(LoginActivity.this, Utils.getErrorWithCode(R.string.login_fail, errorCode));
            }
        });
    }

    private void enter(String name, LoginResult result) {
        Account account = new Account();
        account.three_number = result.getUserID();
        account.sessionId = result.getSessionID();
        account.rCode1 = String.valueOf(Long.parseLong(result.getP2PVerifyCode1()));
        account.rCode2 = String.valueOf(Long.parseLong(result.getP2PVerifyCode2()));
        if (name.contains("@")) {
            account.email = name;
        } else {
            account.phone = name;
        }
        AccountPersist.getInstance().setActiveAccount(this, account);
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(this).three_number;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public int getActivityInfo_2() {
        return 2;
    }
}
