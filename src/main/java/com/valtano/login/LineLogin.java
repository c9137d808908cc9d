/*
 * Runs login through the LINE SDK and then through the app's third-party login API, following the
 * same steps as the Facebook handler. login starts the LINE login activity with request code 88.
 * The host must forward onActivityResult, which turns the returned intent into a LineLoginResult
 * and reports the LineProfile, a cancel or an error to the ThirdLoginCallback stored by login.
 * thirdLogin or bindThirdAccount then sends the profile to HttpApi, whose reply is routed to a
 * ThirdLoginListener, and saveAccountAndEnter stores the account and opens MainActivity.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.hdl.log.AppLogger;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.data.DataManager;
import com.landalia.data.WeChatLoginRec;
import com.landalia.entity.Account;
import com.landalia.entity.FBLoginResult;
import com.landalia.global.AccountPersist;
import com.cydara.utils.MD5;
import com.landalia.global.NpcCommon;
import com.landalia.listener.ThirdLoginListener;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.p2p.core.api.HttpApi;
import com.valtano.ThirdLoginCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class LineLogin implements LoginHandler<LineProfile> {


    /**
     * Set by login and read in onActivityResult, so both must be called on the same instance, with
     * login first.
     */
    private ThirdLoginCallback callback;

    @Override
    public void login(Activity activity,ThirdLoginCallback callback) {
        this.callback = callback;
        // Any failure building or starting the intent is only logged; the callback receives no
        // call.
        try {
            Intent loginIntent =
                    LineLoginApi.getLoginIntent(
                            activity,
                            "");
            // Request code 88 must match the check in onActivityResult, which drops any other
            // code.
            activity.startActivityForResult(loginIntent, 88);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }

    }

    @Override
    public void thirdLogin(String opotion,LineProfile loginInfo, ThirdLoginListener listener) {
        // Empty user and password mean a plain login with the LINE identity alone.
        submitThirdLogin(opotion,"","",loginInfo,listener);
    }

    @Override
    public void bindThirdAccount(LineProfile loginInfo,String user, String psw, ThirdLoginListener listener) {
        // The password goes out as the MD5 string from getMD5ofStr, with the bind option constant
        // declared in FBLoginResult.
        String md5 = new MD5().getMD5ofStr(psw);
        submitThirdLogin(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_BIND, user, md5, loginInfo, listener);
    }

    @Override
    public void saveAccountAndEnter(Activity activity, ThirdPartyLoginResult result, LineProfile fbLoginResult) {
        AppLogger.log( "fbLoginResult = " + fbLoginResult);
        WeChatLoginRec weChatLoginRec = new WeChatLoginRec();

        // The same normalisation applies: "0042" becomes "42", and a null or non-numeric value
        // throws NumberFormatException before anything is stored.
        String rCode1 = String.valueOf(Long.parseLong(result.getP2PVerifyCode1()));
        String rCode2 = String.valueOf(Long.parseLong(result.getP2PVerifyCode2()));

        // Fields not set below keep the values of the stored active account.
        Account account = AccountPersist.getInstance().getActiveAccountInfo(activity);
        if (account == null) {
            account = new Account();
        }
        account.three_number = result.getUserID();
        account.phone = result.getPhoneNO();
        account.email = result.getEmail();
        account.sessionId = result.getSessionID();
        account.rCode1 = rCode1;
        account.rCode2 = rCode2;
        account.countryCode = result.getCountryCode();
        account.logintype = "3";
        account.nickName = result.getNickName();
        // Picture and name default to "" when absent, and the same values go to both the account
        // and the record, so the two agree.
        String imgUrl ="";
        if (fbLoginResult != null && fbLoginResult.getPictureUrl()!=null)
        {
            // getPictureUrl returns a Uri, so its string form is stored.
            imgUrl = fbLoginResult.getPictureUrl().toString();
        }
        account.wxheadimgurl =imgUrl;
        String displayName ="";
        // isEmpty covers both null and "" display names.
        if(!TextUtils.isEmpty(fbLoginResult.getDisplayName())){
            displayName = fbLoginResult.getDisplayName();
        }
        account.wxnickname = displayName;
        account.autoid = result.getAutoAllotID();
        account.SessionId2 = result.getSessionID2();
        account.reserve = result.getReserve();

        weChatLoginRec.jwlogintype = "2";
        weChatLoginRec.jwcontactid = result.getUserID();
        weChatLoginRec.jwemail = result.getEmail();
        weChatLoginRec.jwcountrycode = result.getCountryCode();
        weChatLoginRec.jwphoneno = result.getPhoneNO();
        weChatLoginRec.jwautoid = result.getAutoAllotID();
        weChatLoginRec.unionId = fbLoginResult.getUserId();
        weChatLoginRec.nickname =displayName;
        weChatLoginRec.headimageurl =imgUrl;
        // The record is written before the account is made active, and mThreeNum is read back only
        // after setActiveAccount.
        DataManager.updateOrInsertWechatLoginRec(activity, weChatLoginRec);
        AccountPersist.getInstance().setActiveAccount(activity, account);
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(activity).three_number;
        LoginActivity.keepIndexHost(activity);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // MainActivity is started and the login activity is finished, which ends the flow.
        activity.finish();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only results for request code 88 from login are handled; others are logged and ignored.
        if (requestCode != 88) {
            Log.e("ERROR", "Unsupported Request");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        // SUCCESS reports the LineProfile, CANCEL reports onCancel, and every other response code
        // reports an error carrying the SDK error data text.
        switch (result.getResponseCode()) {
            case SUCCESS:
                AppLogger.log("");
                AppLogger.log( result.getLineCredential().getAccessToken().getAccessToken());
                AppLogger.log( result.getLineProfile().toString());
                AppLogger.log( result.getLineCredential().toString());
                callback.onSuccess(result.getLineProfile());
                break;
            case CANCEL:
                callback.onCancel();
                AppLogger.log("");
                Log.e("ERROR", "LINE Login Canceled by user!!");
                break;
            default:
                callback.onError(new Throwable(result.getErrorData().toString()));
                AppLogger.log("" + result.getErrorData().toString());
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
        }
    }


    /**
     * 第三方登录 请求
     */
    public void submitThirdLogin(String option, String user, String psw, LineProfile loginResult, ThirdLoginListener listener) {
        AppLogger.log("opotion=" + option + "\t user=" + user + "\t " + loginResult);

        try {

            // The LINE user id and display name are sent; the literal arguments are passed through
            // unchanged.
            HttpApi.getInstance().thirdLogin(option, loginResult.getUserId(), user, psw,
                    "0", "5", loginResult.getDisplayName(), new SubscriberListener() {
                        @Override
                        public void onNext(Object o) {
                            ThirdPartyLoginResult fbLoginResult = (ThirdPartyLoginResult) o;
                            handleLoginResult(fbLoginResult);
                        }

                        @Override
                        public void onStart() {
                            AppLogger.log( "");
                            listener.onStart();
                        }

                        public void handleLoginResult(ThirdPartyLoginResult result) {
                            AppLogger.log( "" + result);
                            if (!TextUtils.isEmpty(result.getError_code())) {
                                switch (result.getError_code()) {
                                    // Both codes fall through to onNoUser, so either counts as an
                                    // unknown account; "0" is success, and any other non-empty
                                    // code, e.g. "1", becomes onError with the server's error
                                    // text.
                                    case "10902013":
                                    case "10902002":
                                        AppLogger.log( "服务器中，不存在这个账户");
                                        listener.onNoUser();
                                        break;
                                    case "0":
                                        AppLogger.log( "");
                                        //执行登录跳转
                                        listener.onLoginSuccess(result);
                                        break;
                                    default:
                                        listener.onError(result.getError_code(), new Throwable(result.getError()));
                                        break;
                                }
                            } else {
                                // A null or empty code is reported as "999".
                                listener.onError("999", new Throwable("error_code is null"));
                            }
                        }

                        @Override
                        public void onError(String error_code, Throwable e) {
                            AppLogger.log( "" + error_code + "\n" + e);
                            // Subscriber errors keep their code.
                            listener.onError(error_code, e);
                        }
                    });


        } catch (UnsupportedEncodingException e) {
            // Unlike the Facebook handler, encoding and digest failures here reach the listener as
            // code "-1" with an empty message.
            e.printStackTrace();
            listener.onError("-1", new Throwable(""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            listener.onError("-1", new Throwable(""));
        }

    }
}
