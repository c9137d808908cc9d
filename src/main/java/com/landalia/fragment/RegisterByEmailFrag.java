/*
 * Runs the email sign-up form inside RegisterActivity: it validates the input, asks the server to
 * email a verification code, and submits the registration. The selected country comes from the
 * fragment arguments and is later replaced by a broadcast; whenever that country allows phone
 * sign-up, the host activity is asked to switch to the phone form. The "send code" click checks a
 * rate limit stored in SharedPreferences before calling sendEmailVerCode. Each successful send
 * updates that limit and starts a 120-second resend countdown driven by a Handler. A successful
 * registration reopens LoginActivity with the new credentials and finishes the host.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.analytics.EventReporter;
import com.p2p.core.api.HttpApi;

/**
 * Handles every click itself through onClick. The HttpApi callbacks below touch views and the
 * context, so they rely on the fragment still being attached when a reply arrives.
 */
public class RegisterByEmailFrag extends BaseFragment implements View.OnClickListener {
    private TextView tx_country;
    private TextView tx_agree;
    private TextView tx_user_phone;
    private TextView tx_user_phone2;
    private EditText et_email;
    private EditText et_pwd;
    private EditText et_again_pwd;
    private EditText et_vercode;
    private RegisterActivity activity;
    private Button btn_register;
    private MyPassLinearLayout ll_p;
    private RelativeLayout choosee_country;
    private CheckBox cb_eye1;
    private CheckBox cb_eye2;
    private Context context;
    private TextView tx_send_vercode;
    private LinearLayout ll_sended;
    private Button bt_send_vercode;
    private TextView tv_protocol;
    private CheckBox img_protocol;
    /**
     * Lets onDestroy unregister the receiver only if regFilter ran, because unregistering a
     * receiver that was never registered throws.
     */
    boolean isRegFilter = false;
    private Handler handler = new Handler();
    /**
     * Listens for the country-choice broadcast. It updates the label and the countryCode field,
     * then re-evaluates the phone link. If the new country supports phone sign-up, the host
     * activity switches away from this form at once.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.ACTION_COUNTRY_CHOOSE")) {
                CountryCode.CountryCodeBean countryCode = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                tx_country.setText(countryCode.getCountryName());
                // RegisterByEmailFrag.this is needed because the local variable has the same name
                // as the field it must overwrite.
                RegisterByEmailFrag.this.countryCode = countryCode;
                showOrHindUserPhone();
                if (Utils.isSupportPhoneRegister(countryCode.getCountryCode())) {
                    activity.showRegisterByPhoneFrag(countryCode);
                }
            }
        }
    };
    NormalDialog loadingDialog;
    CountryCode.CountryCodeBean countryCode;
    /**
     * Seconds left in the resend countdown. The local count read in onClick and sendEmailVerCode
     * is a different, stored request counter that only shadows this field.
     */
    private int count = 120;
    /**
     * Set by onClick and register from the trimmed field text. email must be set before
     * sendEmailVerCode reads it.
     */
    String pwd;
    String vercode;
    String email;
    String again_pwd;
    /**
     * Reschedules itself once a second through the runnable field. Starting from 120, it shows
     * 119s, 118s and so on down to 1s, and on the tick where count reaches 0 it restores the
     * resend label and clickability.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            count--;
            if (count > 0) {
                tx_send_vercode.setText(count + "s");
                handler.postDelayed(runnable, 1000);
            } else {
                // tx_send_vercode stays unclickable until this point, so the code cannot be
                // requested again while the countdown runs.
                tx_send_vercode.setText(getResources().getString(R.string.repeate_send));
                tx_send_vercode.setClickable(true);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_by_email, container, false);
        // The cast fails with ClassCastException unless the host is RegisterActivity, which the
        // phone-form switch and finish() need.
        activity = (RegisterActivity) getActivity();
        context = getActivity();
        Bundle arguments = getArguments();
        // Arguments must contain a non-null "countryCode" bean; initUI and showOrHindUserPhone
        // dereference it straight away.
        countryCode = (CountryCode.CountryCodeBean)arguments.getSerializable("countryCode");
        initUI(view);
        showOrHindUserPhone();
        // Registered on every view creation and unregistered in onDestroy, so country changes made
        // while this form is alive reach the receiver.
        regFilter();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initUI(View view) {
        tx_user_phone = (TextView) view.findViewById(R.id.tx_user_phone);
        tv_protocol = (TextView)view.findViewById(R.id.tv_protocol);
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        choosee_country = (RelativeLayout) view.findViewById(R.id.choosee_country);
        tx_country = (TextView) view.findViewById(R.id.tx_country);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_again_pwd = (EditText) view.findViewById(R.id.et_again_pwd);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        ll_p = (MyPassLinearLayout) view.findViewById(R.id.ll_p);
        tx_send_vercode = (TextView) view.findViewById(R.id.tx_send_vercode);
        ll_sended = (LinearLayout) view.findViewById(R.id.ll_sended);
        bt_send_vercode = (Button) view.findViewById(R.id.bt_send_vercode);
        et_vercode = (EditText) view.findViewById(R.id.et_vercode);
        tx_user_phone2 = (TextView) view.findViewById(R.id.tx_user_phone2);
        cb_eye1 = (CheckBox) view.findViewById(R.id.cb_eye1);
        cb_eye2 = (CheckBox) view.findViewById(R.id.cb_eye2);
        tx_agree = (TextView) view.findViewById(R.id.tx_agree);
        img_protocol = (CheckBox) view.findViewById(R.id.img_protocol);

        tx_user_phone.setOnClickListener(this);
        choosee_country.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tx_send_vercode.setOnClickListener(this);
        bt_send_vercode.setOnClickListener(this);
        tx_user_phone2.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);

        // The value 8 matches the minimum password length that register enforces.
        ll_p.setLength(8);
        ll_p.setEditextListener(et_pwd);
        tx_country.setText(countryCode.getCountryName());
        // The code-entry row stays hidden until a send succeeds; sendVercodeUI shows it and hides
        // the send button and the second phone link.
        ll_sended.setVisibility(View.GONE);
        tx_user_phone2.setVisibility(View.VISIBLE);

        cb_eye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                if (isChecked) {
                    // Toggling the transformation moves the cursor to the start, so it is placed
                    // back at the end. The trimmed length puts it before any trailing spaces.
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String p = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(p.length());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String p = et_pwd.getText().toString().trim();
                    et_pwd.setSelection(p.length());
                }
            }
        });
        cb_eye2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                if (isChecked) {
                    et_again_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String p = et_again_pwd.getText().toString().trim();
                    et_again_pwd.setSelection(p.length());
                } else {
                    et_again_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String p = et_again_pwd.getText().toString().trim();
                    et_again_pwd.setSelection(p.length());
                }
            }
        });
    }

    /**
     * 注册广播接收器接收国家选择
     */
    private void regFilter() {
        // Only the country-choice action is matched, and br compares against the same string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.ACTION_COUNTRY_CHOOSE");
        context.registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * 根据当前国家是否支持手机号注册，来显示隐藏手机号入口
     */
    private void showOrHindUserPhone() {
        // Called at creation and after each country change, so the phone-sign-up link tracks the
        // current country.
        if (Utils.isSupportPhoneRegister(countryCode.getCountryCode()))
            tx_user_phone.setVisibility(View.VISIBLE);
        else
            tx_user_phone.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choosee_country:
                // The chosen country comes back through the broadcast handled by br, not as an
                // activity result.
                startActivity(new Intent(context, SearchListActivity.class));
                break;
            case R.id.tx_send_vercode:
            case R.id.bt_send_vercode:
                // The address is stored in the field because sendEmailVerCode takes no argument
                // and reads email.
                email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    T.showShort(context, R.string.input_email);
                    return;
                }

                if (!Utils.isEmail(email)) {
                    T.showShort(context, R.string.email_format_error);
                    return;
                }

                // The count and the window start are written by the success branch of
                // sendEmailVerCode.
                int count = SharedPreferencesManager.getInstance().getIntCount(context,
                        "get_email_vercode_COUNT");
                long time = SharedPreferencesManager.getInstance().getTime(context,
                        "get_email_vercode_time");

                // Example: a window starts at minute 0 with count 0, and sends at minutes 5, 10,
                // 15, 20 and 25 raise it to 5. A request at minute 28 is refused. At minute 31 the
                // 30-minute check passes, and the next success resets the window.
                if (count >= 5 && (System.currentTimeMillis() - time) < 30 * 60 * 1000) {
                    T.showShort(context, R.string.frequently_try_again);
                    return;
                }

                // The timeout is 20 seconds and the cancel callback does nothing. The listeners in
                // sendEmailVerCode close dialog and set it to null.
                showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(context, R.string.other_was_checking);
                    }
                }, new NormalDialog.OnCustomCancelListner() {

                    @Override
                    public void onCancle(int stage) {

                    }
                }, 20 * 1000);
                // Every later branch, success or error, closes the dialog only if it is still
                // showing.
                sendEmailVerCode();
                break;
            case R.id.btn_register://提交注册按钮
                register();
                break;
            case R.id.tx_agree:
                Intent i = new Intent(context, PublicWebViewActivity.class);
                i.putExtra("url", "http://faq.provider.example/protocol/index.html");
                i.putExtra("title", getResources().getString(R.string.user_protocol));
                startActivity(i);
                break;
            case R.id.tv_protocol://用户协议
                // The protocol URL comes from Utils and is opened in an external viewer through
                // ACTION_VIEW, not in PublicWebViewActivity.
                Uri uri = Uri.parse(Utils.getUserProtocolUrl());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.tx_user_phone:
            case R.id.tx_user_phone2:
                // Both phone links hand the current country to the host activity so the phone form
                // starts with the same selection.
                activity.showRegisterByPhoneFrag(countryCode);
                break;
        }
    }

    private void sendVercodeUI() {
        ll_sended.setVisibility(View.VISIBLE);
        // Once a code is sent the email field stops taking focus, so the address the code was
        // sent to stays fixed. A send that fails leaves it open for correcting.
        et_email.setFocusable(false);
        bt_send_vercode.setVisibility(View.GONE);
        tx_user_phone2.setVisibility(View.GONE);

        // Resetting to 120 before posting restarts a full countdown on each successful send.
        count = 120;
        tx_send_vercode.setClickable(false);
        // The first tick runs one second later, so the label shows the value left by the last
        // countdown until then.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * The receiver is registered on context, the activity, so it is released here when the
     * fragment is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            context.unregisterReceiver(br);
            isRegFilter = false;
        }
        // Removing the pending tick stops runnable from touching views or resources after
        // destruction.
        handler.removeCallbacks(runnable);
    }

    private void register() {
        email = et_email.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        again_pwd = et_again_pwd.getText().toString().trim();
        vercode = et_vercode.getText().toString().trim();

        // Checks run in order: all three text fields non-empty, then email format, then code
        // present, then password rules, then the two passwords match. Only the first failure is
        // reported.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(again_pwd)) {
            T.showShort(context, R.string.not_empty);
        } else if (!Utils.isEmail(email)) {
            T.showShort(context, R.string.email_format_error);
        } else if (TextUtils.isEmpty(vercode)) {
            T.showShort(context, R.string.input_vercode);
        } else if (pwd.length() > 30 || pwd.length() < 8 || Utils.isWeakPassword(pwd)) {
            T.showShort(context, R.string.device_pwd_format_error);
        } else {
            if (!pwd.equals(again_pwd)) {
                T.showShort(context, R.string.pwd_inconsistence);
            } else {
                // The event is reported before the request, so it counts attempts rather than
                // successful sign-ups.
                EventReporter.reportEvent(context, "china_email_register", "china email register");

                // This dialog is loadingDialog, which the registration listener checks, not the
                // dialog used for code sending.
                showLoadingDialog();

                // The empty strings fill the phone number and phone verify-code slots; the email
                // code goes in MailCode.
                register("1", email, "", pwd, again_pwd, "", "1", "1", vercode);
            }
        }
    }

    private void showLoadingDialog() {
        // Builds a new dialog on each call, replacing any earlier reference held in loadingDialog.
        loadingDialog = new NormalDialog(context, getResources().getString(R.string.registering),
                "", "", "");
        loadingDialog.setStyle(2);
        loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(context, R.string.other_was_checking);
            }
        });
        // A 20-second timeout with its own listener; the request itself is not cancelled when it
        // fires.
        loadingDialog.setTimeOut(20 * 1000);
        loadingDialog.showDialog();
    }

    /**
     * Queries whether an account exists and maps each error code to a message. A "998" reply
     * re-sends the same query, each such reply causing another request. A "10902011" reply goes on
     * to send the email code.
     */
    private void checkAccountExist(final String account) {
        SubscriberListener subscriberListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                // A server toast command is shown only if dialog is still open, and is dropped
                // otherwise.
                if (Utils.isTostCmd(result)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                } else {
                    switch (result.getError_code()) {
                        case "10902012":
                            //Session过期重新登录
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            // The session-error broadcast is sent through the application instance
                            // rather than this fragment's context.
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "998":
                            checkAccountExist(account);
                            break;
                        case "999":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            T.showShort(context, R.string.other_was_checking);
                            break;
                        case "10902020":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            T.showShort(context, R.string.phone_number_used);
                            break;
                        case "10902021":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            T.showShort(context, R.string.email_used);
                            break;
                        case "10901023":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            T.showShort(context, R.string.email_format_error);
                            break;
                        case "10902011":
                            sendEmailVerCode();
                            break;
                        default:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            String error1 = String.format(getResources().getString(R
                                    .string.get_userinfo_fail), result.getError_code());
                            T.showShort(context, error1);
                            break;
                    }
                }
            }

            @Override
            public void onError(String code,Throwable throwable) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String error1 = String.format(getResources().getString(R.string.get_userinfo_fail), code);
                T.showShort(context, error1);
            }
        };
        // The reply arrives through subscriberListener; nothing here waits for it.
        HttpApi.getInstance().getAccountExist2(account, subscriberListener);
    }

    /**
     * Most parameters are forwarded unchanged, so the "998" retry can repeat the exact same
     * request.
     */
    private void register(String VersionFlag, String Email, String PhoneNO, String Pwd, String RePwd,
                          String VerifyCode, String IgnoreSafeWarning, String IsValidMail, String MailCode) {

        // Most branches act only while loadingDialog is still showing. Once it has been closed, a
        // late reply changes nothing.
        SubscriberListener subscriberListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                // Server-side toast commands take precedence over error-code handling.
                if (Utils.isTostCmd(result)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                } else {
                    switch (result.getError_code()) {
                        case "10902012":
                            //Session过期重新登录
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "998":
                            // Re-sends the same registration with identical arguments while the
                            // loading dialog stays open.
                            register(VersionFlag, Email, PhoneNO, Pwd, RePwd, VerifyCode,
                                    IgnoreSafeWarning, IsValidMail, MailCode);
                            break;
                        case "0":
                            // Success also depends on loadingDialog showing; otherwise there is no
                            // navigation and the form remains.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.regist_success);
                                Intent intent1 = new Intent();
                                intent1.setClass(context, LoginActivity.class);
                                // Back to the sign-in screen that opened the form, which takes the name and password.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The email entered is passed as the username.
                                intent1.putExtra("username", Email);
                                intent1.putExtra("password", Pwd);
                                startActivity(intent1);
                                // Finishing the host removes the whole registration screen, so
                                // Back from login does not return to this form.
                                activity.finish();
                            }
                            break;
                        case "10902021":
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.email_used);
                            }
                            break;
                        case "10901023":
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.email_format_error);
                            }
                            break;
                        case "999":
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.other_was_checking);
                            }
                            break;
                        case "10902030":
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.vfcode_timeout);
                            }
                            break;
                        case "10902029":
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, R.string.verification_code_error);
                            }
                            break;
                        default:
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error,
                                        result.getError_code()));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(String code,Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error,
                            code));
                }
            }
        };
        // With no usable country no request is sent. The listener is never used and loadingDialog
        // stays open until its timeout.
        if (countryCode == null || TextUtils.isEmpty(countryCode.getCountryCode()))
            return;

        // The two empty strings fill the phone-related slots of the request; PhoneNO and
        // VerifyCode arrive here as empty strings from register().
        HttpApi.getInstance().register2(VersionFlag, Email, "", "", Pwd, RePwd, VerifyCode,
                IgnoreSafeWarning, IsValidMail, MailCode,subscriberListener);
    }

    /**
     * 获取邮箱验证码
     */
    private void sendEmailVerCode() {
        // Each handled branch both closes dialog and sets it to null, so a second reply finds
        // nothing to close and shows no message.
        SubscriberListener subscriberListener = new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                if (Utils.isTostCmd(result)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        T.showLong(context, Utils.GetToastCMDString(result));
                    }
                } else {
                    switch (result.getError_code()) {
                        case "0":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // The stored window start and count are read here again, after the
                            // reply, rather than reusing the values checked in onClick.
                            long time = SharedPreferencesManager.getInstance().getTime(context,
                                    "get_email_vercode_time");
                            int count = SharedPreferencesManager.getInstance().getIntCount(context,
                                    "get_email_vercode_COUNT");
                            long currentTimeMillis = System.currentTimeMillis();

                            // If more than 30 minutes have passed since the window start, a new
                            // window begins at now with count 0. Otherwise the count goes up by
                            // one, which is what onClick checks against 5.
                            if ((currentTimeMillis - time) > 30 * 60 * 1000) {
                                SharedPreferencesManager.getInstance().putTime(context,
                                        "get_email_vercode_time", currentTimeMillis);
                                SharedPreferencesManager.getInstance().putIntCount(context,
                                        "get_email_vercode_COUNT", 0);
                            } else {
                                SharedPreferencesManager.getInstance().putIntCount(context,
                                        "get_email_vercode_COUNT", count + 1);
                            }
                            // Only a successful send locks the email field and starts the
                            // countdown; failures leave the form unchanged.
                            sendVercodeUI();
                            break;
                        case "10901023":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                                T.showShort(context, R.string.email_end);
                            }
                            break;
                        case "10902027":
                        case "10902028":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                                // Both codes get the same message as the local limit in onClick.
                                T.showShort(context, R.string.frequently_try_again);
                            }
                            break;
                        case "10902021":
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                                T.showShort(context, R.string.email_used);
                            }
                            break;
                        default:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                                T.showShort(context, Utils.getErrorWithCode(R.string
                                        .operator_error, result.getError_code()));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(String code,Throwable throwable) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    T.showShort(context, Utils.getErrorWithCode(R.string.operator_error,
                            code));
                }
            }
        };

        // Sends the email field set in onClick. The meaning of "0" is not visible here.
        HttpApi.getInstance().sendEmailVercode2(email, "0", subscriberListener);
    }


}
