/*
 * Signs the user in either with an account name and password through HttpApi.login2, or through
 * WeChat, Facebook or LINE. A successful password sign-in remembers the credentials and country,
 * stores a new active Account with its P2P codes, records the cloud host set, and opens
 * MainActivity. A static field keeps only the newest sign-in screen alive, and MainActivity closes
 * it through signedIn once it is running. One receiver handles the rest: it takes a chosen
 * country, the WeChat authorization code, a name and password handed back by other screens, and a
 * request to close the loading dialog. It is registered in onCreate and unregistered in onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.entity.LoginResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.http.HttpSender;
import com.cydara.http.ServicePath;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.SharedPrefreUtils;
import com.google.gson.Gson;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.entity.CountryCode;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.CountryCodeList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.linecorp.linesdk.LineProfile;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.prinodex.wxapi.WXLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdLoginCallback;
import com.valtano.ThirdPartyPlatform;
import com.valtano.login.LoginManager;

import org.json.JSONObject;

import java.io.Serializable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Signing in to the cloud account with a phone number or e-mail and a password, or with WeChat,
 * Facebook or LINE; from here an account is registered or its password reset.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both to register with WeChat and to send the sign-in request, and again in the token
     * request of GetAccessTokenTask.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private EditText et_account;
    private EditText et_pwd;
    private TextView tx_country;
    private CountryCode.CountryCodeBean countryCode;
    /**
     * Kept so that onActivityResult can pass results to the Facebook or LINE sign-in in progress.
     * A new one replaces it on each third-party attempt.
     */
    private LoginManager<Object> thirdParty;
    /**
     * The one sign-in screen: a newer one takes its place, and it closes once sign-in reaches
     * home.
     */
    private static LoginActivity shown;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A screen that is already finishing ignores broadcasts, since a newer sign-in screen
            // may have taken over.
            if (isFinishing()) {
                return;
            }
            switch (intent.getAction()) {
                case "com.liveeye.ACTION_COUNTRY_CHOOSE":
                    setCountry((CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean"));
                    break;
                case "com.liveeye.GetAccessTokenTask":
                    showLoadingDialog();
                    // The loading dialog shown here stays open until the task fails or the WeChat
                    // sign-in goes on.
                    new GetAccessTokenTask().execute(intent.getStringExtra("code"));
                    break;
                case "com.liveeye.CLOSE_WXBIND_NETDIALOG":
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // The remaining actions are REPLACE_PHONE_LOGIN and REPLACE_EMAIL_LOGIN. They
                // carry a username and password for the form.
                default:
                    fill(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Finishing the previous screen first keeps a single sign-in screen on the stack; this one
        // then becomes the screen that signedIn will close.
        if (shown != null) {
            shown.finish();
        }
        shown = this;
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tx_country = (TextView) findViewById(R.id.tx_country);
        for (int id : new int[]{R.id.btn_login, R.id.tx_country, R.id.tx_register, R.id.tv_forgetpwd,
                R.id.iv_wechat, R.id.iv_facebook, R.id.iv_line}) {
            findViewById(id).setOnClickListener(this);
        }
        // The last used country wins. If its shorthand is missing or unknown, the phone's current
        // country is used instead.
        String shorthand = SharedPreferencesManager.getInstance().getData(this, SharedPreferencesManager.SP_FILE, "country_shorthand");
        CountryCode.CountryCodeBean recent = CountryCodeList.getInstance().getCountryCodeInfo(shorthand);
        setCountry(recent != null ? recent : Utils.getCurrentCountryCodeInfo());
        // The remembered name and password prefill the form, and the starting intent's extras can
        // then override them.
        et_account.setText(Utils.getRecentName(this));
        et_pwd.setText(Utils.getRecentPwd(this));
        fill(getIntent());
        IntentFilter filter = new IntentFilter("com.liveeye.ACTION_COUNTRY_CHOOSE");
        filter.addAction("com.liveeye.REPLACE_PHONE_LOGIN");
        filter.addAction("com.liveeye.REPLACE_EMAIL_LOGIN");
        filter.addAction("com.liveeye.GetAccessTokenTask");
        filter.addAction("com.liveeye.CLOSE_WXBIND_NETDIALOG");
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Earlier versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * A sign-in reaches home on the cloud hosts in use: later starts send the user to sign in
     * only while the debug host set differs from them.
     */
    public static void keepIndexHost(Context context) {
        // The cloud-link paths are joined with "|": two hosts a and b are stored as "a|b" under
        // lastIndexHost in the raltara_debug file.
        SharedPreferencesManager.getInstance().putData(context, "raltara_debug", "lastIndexHost",
                TextUtils.join("|", ServicePath.getInstance().getPaths(ServicePath.CLOUD_LINKS_SERVICE)));
    }

    /**
     * Sign-in reached home: the sign-in screen under it closes.
     */
    static void signedIn() {
        // Cleared after finishing, so a second call does nothing and the closed screen is no
        // longer referenced.
        if (shown != null) {
            shown.finish();
            shown = null;
        }
    }

    private void setCountry(CountryCode.CountryCodeBean countryCode) {
        this.countryCode = countryCode;
        // Shows the country name, a space, a plus sign and the dialling code, for example a name
        // followed by " +33".
        tx_country.setText(countryCode.getCountryName() + " +" + countryCode.getCountryCode());
    }

    /**
     * A screen that made or reset the account hands over its name and password.
     */
    private void fill(Intent intent) {
        // Only a username triggers the fill. The password is then set even if its extra is absent,
        // which leaves the password field empty.
        if (intent.getStringExtra("username") != null) {
            et_account.setText(intent.getStringExtra("username"));
            et_pwd.setText(intent.getStringExtra("password"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running screen may also carry a name and password to fill
        // in.
        fill(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tx_country:
                startActivity(new Intent(this, SearchListActivity.class));
                break;
            case R.id.tx_register:
                startActivity(new Intent(this, RegisterActivity.class).putExtra("countryCode", countryCode));
                break;
            case R.id.tv_forgetpwd:
                startActivity(new Intent(this, RetPwdActivity.class).putExtra("countryCode", countryCode));
                break;
            case R.id.iv_wechat:
                // The authorization code does not come back to this method. It arrives later
                // through the GetAccessTokenTask broadcast that the receiver handles.
                IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
                api.registerApp(WECHAT_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login";
                // When sendReq returns false the request could not be handed to WeChat, and the
                // user is told WeChat is not installed.
                if (!api.sendReq(req)) {
                    T.showShort(this, R.string.wechat_not_install);
                }
                break;
            case R.id.iv_facebook:
                thirdPartyLogin(ThirdPartyPlatform.FACEBOOK, "fbUserInfo");
                break;
            case R.id.iv_line:
                thirdPartyLogin(ThirdPartyPlatform.LINE, "lineUserInfo");
                break;
            default:
                break;
        }
    }

    private void login() {
        final String account = et_account.getText().toString().trim();
        // Unlike the account name, the password is not trimmed, so leading or trailing spaces are
        // part of it.
        final String pwd = et_pwd.getText().toString();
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
                // Two codes get their own messages. Any other code besides "0" is shown with its
                // number appended.
                switch (result.getError_code()) {
                    case "0":
                        // Credentials are saved only after the server accepted them, so a failed
                        // attempt never overwrites the remembered ones.
                        remember(account, pwd);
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

    /**
     * The last sign-in fills the forms next time.
     */
    private void remember(String account, String pwd) {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        sp.putData(this, SharedPreferencesManager.SP_FILE, "recentName", account);
        sp.putData(this, SharedPreferencesManager.SP_FILE, "recentPwd", pwd);
        sp.putData(this, SharedPreferencesManager.SP_FILE, "recentCode", countryCode.getCountryCode());
        sp.putData(this, SharedPreferencesManager.SP_FILE, "country_shorthand", countryCode.getCountry());
    }

    private void enter(String name, LoginResult result) {
        Account account = new Account();
        account.three_number = result.getUserID();
        account.sessionId = result.getSessionID();
        // Each verify code is parsed as a long and turned back into text, so "007" becomes "7". A
        // non-numeric code throws NumberFormatException here, before anything is stored.
        account.rCode1 = String.valueOf(Long.parseLong(result.getP2PVerifyCode1()));
        account.rCode2 = String.valueOf(Long.parseLong(result.getP2PVerifyCode2()));
        // A name containing "@" is stored as an e-mail address; anything else is stored as a phone
        // number.
        if (name.contains("@")) {
            account.email = name;
        } else {
            account.phone = name;
        }
        AccountPersist.getInstance().setActiveAccount(this, account);
        // The user number is read back from the stored active account, so the global value matches
        // what was saved.
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(this).three_number;
        // The host set is recorded before MainActivity opens, so later starts compare against the
        // hosts this sign-in used.
        keepIndexHost(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Signs in with Facebook or LINE; a user the cloud does not know yet chooses on the bind
     * screen between a new account and binding an existing one.
     */
    private void thirdPartyLogin(ThirdPartyPlatform platform, final String userInfoExtra) {
        // A new LoginManager for each attempt. The field lets onActivityResult reach it while the
        // platform's sign-in screen is open.
        thirdParty = new LoginManager<>(platform);
        thirdParty.login(this, new ThirdLoginCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final Object userInfo) {
                // After the platform accepts the user, the cloud is asked whether it knows them.
                // The loading dialog appears only in that call's onStart.
                thirdParty.thirdLogin(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_LOGIN, userInfo,
                        new ThirdLoginListener<ThirdPartyLoginResult>() {
                            @Override
                            public void onStart() {
                                showLoadingDialog();
                            }

                            @Override
                            public void onLoginSuccess(ThirdPartyLoginResult result) {
                                dialog.dismiss();
                                // Saving the account and entering the app for a third-party user
                                // is left entirely to LoginManager.
                                thirdParty.saveAccountAndEnter(LoginActivity.this, result, userInfo);
                            }

                            @Override
                            public void onError(String errorCode, Throwable e) {
                                dialog.dismiss();
                                T.showShort(LoginActivity.this, Utils.getErrorWithCode(R.string.login_fail, errorCode));
                            }

                            @Override
                            public void onNoUser() {
                                dialog.dismiss();
                                Intent bind = new Intent(LoginActivity.this, WXBindActivity.class);
                                // LineProfile goes through its own putExtra overload. Any other
                                // user info is cast to Serializable, which throws
                                // ClassCastException if it is not one.
                                if (userInfo instanceof LineProfile) {
                                    bind.putExtra(userInfoExtra, (LineProfile) userInfo);
                                } else {
                                    bind.putExtra(userInfoExtra, (Serializable) userInfo);
                                }
                                startActivity(bind);
                            }
                        });
            }

            @Override
            public void onError(Throwable t) {
                // A platform failure shows a plain message without a code, and a cancelled sign-in
                // shows nothing.
                T.showShort(LoginActivity.this, R.string.login_fail);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a Facebook or LINE sign-in has been started; otherwise
        // this screen ignores them.
        if (thirdParty != null) {
            thirdParty.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Turns the code of a WeChat sign-in into the WeChat user, through WeChat's web API (the
     * debug server's, when one is set), and signs in with it.
     */
    private class GetAccessTokenTask extends AsyncTask<String, Void, WXUserInfo> {
        @Override
        protected WXUserInfo doInBackground(String... code) {
            // Debug mode means KEY_HTTPMODE reads "0" and a debug host is set. The first host of
            // the "|"-separated list then replaces WeChat's base, so "h1|h2" gives "h1". The base
            // must end with "/", because the paths are appended directly.
            String host = SharedPrefreUtils.getInstance().getHttpMode(LoginActivity.this, HttpSender.KEY_HTTPDEBUG_HOST);
            boolean debug = "0".equals(SharedPrefreUtils.getInstance().getHttpMode(LoginActivity.this, HttpSender.KEY_HTTPMODE));
            String base = debug && !TextUtils.isEmpty(host) ? host.split("\\|")[0] : "https://api.weixin.qq.com/";
            try {
                OkHttpClient client = new OkHttpClient();
                // The code is first exchanged for an access token and an openid, and those then
                // fetch the user's profile. Both calls block, which is why they run here off the
                // main thread.
                JSONObject token = new JSONObject(client.newCall(new Request.Builder().url(base
                        + "sns/oauth2/access_token?appid=" + WECHAT_APP_ID + "&secret=" + WECHAT_APP_SECRET + "&code="
                        + code[0] + "&grant_type=authorization_code").build()).execute().body().string());
                String userInfo = client.newCall(new Request.Builder().url(base + "sns/userinfo?access_token="
                        + token.getString("access_token") + "&openid=" + token.getString("openid")).build())
                        .execute().body().string();
                return new Gson().fromJson(userInfo, WXUserInfo.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(WXUserInfo userInfo) {
            // A user without a unionid is treated as a failure too, and the loading dialog is
            // closed here.
            if (userInfo == null || TextUtils.isEmpty(userInfo.unionid)) {
                dialog.dismiss();
                T.showShort(LoginActivity.this, R.string.login_fail);
                return;
            }
            // The dialog stays open past this call; a CLOSE_WXBIND_NETDIALOG broadcast dismisses
            // it through the receiver.
            WXLoginHelper.loginByWechat(LoginActivity.this, userInfo, "", "", WXLoginHelper.defaultAccount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        // A fixed number for each screen; every activity here returns its own.
        return 2;
    }
}
