/*
 * Resets the password in two network steps that must run in order: sendCode checks the typed
 * account and asks the server for a code, keeping the account and, for a phone, the returned ID
 * and VKey in fields; submit then checks the code and the new password and calls reset, directly
 * for an e-mail account or after getCheckPhoneVKey2 accepts the code for a phone. Every reply
 * passes through Answer, which closes the loading dialog and calls onSuccess only on error code
 * "0". The country used for phone numbers comes from the starting intent or the device, and is
 * replaced when SearchListActivity broadcasts a choice.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.MD5;
import com.landalia.entity.CountryCode;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;

/**
 * Resets a forgotten password with a code sent to the account's e-mail or phone. The new name and
 * password go out in the com.liveeye.REPLACE_EMAIL_LOGIN or REPLACE_PHONE_LOGIN broadcast for the
 * sign-in forms to take.
 */
public class RetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_vercode;
    private EditText et_pwd;
    private EditText et_again_pwd;
    private TextView tx_country;
    private CountryCode.CountryCodeBean countryCode;
    /**
     * The trimmed account from the last send attempt; it stays null until the code button is first
     * pressed, which lets submit refuse a reset with no code requested. isEmail and the reset
     * broadcast read this value, not the current text of the field.
     */
    private String account;
    /**
     * ID and VKey are set only by the phone lookup in sendCode and stay null for an e-mail
     * account; the phone path of submit and reset depends on them.
     */
    private String id;
    private String vKey;

    /**
     * Takes the country chosen in SearchListActivity, which sends it under the "CountryCodeBean"
     * key.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            countryCode = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
            tx_country.setText(countryCode.getCountryName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ret_pwd);
        et_account = (EditText) findViewById(R.id.et_account);
        et_vercode = (EditText) findViewById(R.id.et_vercode);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_again_pwd = (EditText) findViewById(R.id.et_again_pwd);
        tx_country = (TextView) findViewById(R.id.tx_country);
        // A country passed by the caller wins; otherwise the device's current country is used, so
        // countryCode is set before the label is filled.
        countryCode = (CountryCode.CountryCodeBean) getIntent().getSerializableExtra("countryCode");
        if (countryCode == null) {
            countryCode = Utils.getCurrentCountryCodeInfo();
        }
        tx_country.setText(countryCode.getCountryName());
        tx_country.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bt_send_vercode).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // Registered for the whole life of the activity, so it still receives the choice while
        // SearchListActivity is in front; onDestroy unregisters it, and the two calls must stay
        // paired.
        registerReceiver(receiver, new IntentFilter("com.liveeye.ACTION_COUNTRY_CHOOSE"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_country:
                startActivity(new Intent(this, SearchListActivity.class));
                break;
            case R.id.bt_send_vercode:
                sendCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checking for "@" alone is enough because sendCode lets through only a valid e-mail or mobile
     * number.
     */
    private boolean isEmail() {
        return account.contains("@");
    }

    private void sendCode() {
        account = et_account.getText().toString().trim();
        if (!Utils.isEmail(account) && !Utils.isMobileNO(account)) {
            T.showShort(this, R.string.phone_or_email_format_error);
            return;
        }
        showLoadingDialog();
        if (isEmail()) {
            HttpApi.getInstance().sendEmail2(account, new Answer<HttpResult>() {
                @Override
                void onSuccess(HttpResult result) {
                    T.showShort(RetPwdActivity.this, R.string.vercode_hassend);
                }
            });
        } else {
            // In the order of the service's fields: CountryCode, PhoneNO.
            HttpApi.getInstance().getAccountByPhoneNO2(countryCode.getCountryCode(), account, new Answer<GetAccountByPhoneNoResult>() {
                @Override
                void onSuccess(GetAccountByPhoneNoResult result) {
                    id = result.getID();
                    vKey = result.getVKey();
                    T.showShort(RetPwdActivity.this, R.string.vercode_hassend);
                }
            });
        }
    }

    private void submit() {
        final String code = et_vercode.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        if (account == null || TextUtils.isEmpty(code)) {
            T.showShort(this, R.string.input_vercode);
            return;
        }
        // Accepts 8 to 30 characters after trimming: "abcd1234" (8 characters) passes the length
        // test, and Utils.isWeakPassword may still reject it.
        if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
            T.showShort(this, R.string.device_pwd_format_error);
            return;
        }
        if (!pwd.equals(et_again_pwd.getText().toString().trim())) {
            T.showShort(this, R.string.pwd_inconsistence);
            return;
        }
        showLoadingDialog();
        if (isEmail()) {
            // By e-mail the mailed code is the key of the reset.
            reset(account, code, pwd);
        } else {
            // In the order of the service's fields: ID, VKey, CountryCode, PhoneNO, PhoneVerifyCode.
            HttpApi.getInstance().getCheckPhoneVKey2(id, vKey, countryCode.getCountryCode(), account, code, new Answer<HttpResult>() {
                @Override
                void onSuccess(HttpResult result) {
                    // Answer.onNext dismissed the dialog before calling onSuccess, so it is shown
                    // again for the reset request that follows.
                    showLoadingDialog();
                    reset(id, vKey, pwd);
                }
            });
        }
    }

    private void reset(String resetId, String key, final String pwd) {
        // Only the MD5 digest goes to the server, twice because the service takes the new password
        // and its repeat; the plain text stays on the device.
        String digest = new MD5().getMD5ofStr(pwd);
        // In the order of the service's fields: ID, VKey, NewPwd, ReNewPwd.
        HttpApi.getInstance().resetPwd2(resetId, key, digest, digest, new Answer<HttpResult>() {
            @Override
            void onSuccess(HttpResult result) {
                T.showShort(RetPwdActivity.this, R.string.modify_success);
                // The action follows the account kind, so only the matching sign-in form takes it;
                // setPackage keeps this broadcast, which carries the plain password, within this
                // app.
                Intent replace = new Intent(isEmail() ? "com.liveeye.REPLACE_EMAIL_LOGIN" : "com.liveeye.REPLACE_PHONE_LOGIN");
                replace.putExtra("username", account);
                replace.putExtra("password", pwd);
                replace.setPackage(getPackageName());
                sendBroadcast(replace);
                finish();
            }
        });
    }

    /**
     * Closes the loading dialog; error code "0" goes on, others are shown.
     */
    private abstract class Answer<A extends HttpResult> implements SubscriberListener<A> {
        /**
         * Called only for error code "0", after the dialog has already been dismissed.
         */
        abstract void onSuccess(A result);

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(A result) {
            dialog.dismiss();
            // Two error codes have their own messages; any other nonzero code is shown with the
            // operator_error text and the code itself.
            switch (result.getError_code()) {
                case "0":
                    onSuccess(result);
                    break;
                case "10902011":
                    T.showShort(RetPwdActivity.this, R.string.account_no_exist);
                    break;
                case "10902029":
                    T.showShort(RetPwdActivity.this, R.string.verification_code_error);
                    break;
                default:
                    T.showShort(RetPwdActivity.this, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                    break;
            }
        }

        @Override
        public void onError(String errorCode, Throwable throwable) {
            // Failures close the dialog too, so it does not stay up after a request ends either
            // way.
            dialog.dismiss();
            T.showShort(RetPwdActivity.this, Utils.getErrorWithCode(R.string.operator_error, errorCode));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 125;
    }
}
