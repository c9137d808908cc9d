/*
 * Drives login through the Facebook SDK and then through the app's own third-party login API.
 * login registers an SDK callback and opens the permission screen. The host activity must forward
 * its onActivityResult here so the CallbackManager can deliver the result; that result triggers a
 * Graph "me" request, whose JSON is parsed into an FBLoginResult and passed to
 * ThirdLoginCallback.onSuccess. The caller then hands that result to thirdLogin or
 * bindThirdAccount, whose server reply is routed to a ThirdLoginListener, and on success
 * saveAccountAndEnter stores the account and opens MainActivity. The callback and activity fields
 * are state that login writes and the asynchronous SDK callbacks read.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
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
import com.p2p.core.api.HttpApi;
import com.valtano.ThirdLoginCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin implements LoginHandler<FBLoginResult> {


    /**
     * Most recent activity passed to login, onActivityResult or saveAccountAndEnter; login uses it
     * to launch the SDK screen.
     */
    private Activity activity;
    /**
     * Created once per instance; onActivityResult feeds it the activity result so it can dispatch
     * to the callback registered in registerLoginCallback.
     */
    private CallbackManager callbackManager;
    /**
     * Set by login and read later by the SDK and Graph callbacks, so login must run on this
     * instance before any result arrives.
     */
    private ThirdLoginCallback callback;

    public FacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * 注册Facebook登录回调
     */
    private void registerLoginCallback() {

        // LoginManager here is the imported SDK class; a single-type import takes precedence over
        // the same-named class in this package.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful SDK login is not reported yet; the profile fetch completes
                        // it, and only then is callback.onSuccess called.
                        requestUserInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callback.onError( error);
                    }
                });
    }


    /**
     * fb授权
     */
    @Override
    public void login(Activity activity, ThirdLoginCallback fbLoginCallback) {
        // Both fields are assigned before registering, because the registered callbacks read
        // callback when a result arrives.
        this.activity = activity ;
        this.callback = fbLoginCallback;
        fbLoginCallback.onStart();
        registerLoginCallback();
        // Only the public_profile read permission is requested.
        List<String> permissionNeeds = Arrays.asList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this.activity, permissionNeeds);

    }

    @Override
    public void thirdLogin(String opotion, FBLoginResult loginInfo, ThirdLoginListener listener) {
        // Plain login sends empty user and password strings; only bindThirdAccount supplies
        // account credentials.
        submitThirdLogin(opotion,"","",loginInfo,listener);
    }


    @Override
    public void bindThirdAccount(FBLoginResult loginInfo, String user, String psw, ThirdLoginListener listener) {
        // The password is sent as the MD5 string from getMD5ofStr, together with the bind option
        // constant.
        String md5 = new MD5().getMD5ofStr(psw);
        submitThirdLogin(FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_BIND, user, md5, loginInfo, listener);
    }

    /**
     * 第三方登录 请求
     */
    public void submitThirdLogin(String option, String user, String psw, FBLoginResult loginResult,ThirdLoginListener listener) {
        // The log line includes the user name but not the password argument.
        AppLogger.log("opotion=" + option + "\t user=" + user + "\t " + loginResult);

        try {

            // The user id comes from the access token set in requestUserInfo, and the profile name
            // is sent with it; the literal arguments are passed through unchanged.
            HttpApi.getInstance().thirdLogin(option, loginResult.getUserId(), user, psw,
                    "0", "4", loginResult.getName(), new SubscriberListener() {
                        @Override
                        public void onNext(Object o) {
                            // The API is expected to emit a ThirdPartyLoginResult; any other type
                            // throws ClassCastException here.
                            ThirdPartyLoginResult fbLoginResult = (ThirdPartyLoginResult) o;
                            handleLoginResult(fbLoginResult);
                        }

                        @Override
                        public void onStart() {
                            AppLogger.log("");
                            listener.onStart();
                        }

                        public void handleLoginResult(ThirdPartyLoginResult result0) {
                            AppLogger.log("" + result0);
                            // TextUtils.isEmpty treats both null and "" as missing, which leads to
                            // the "999" error below.
                            if (!TextUtils.isEmpty(result0.getError_code())) {
                                // Server code "10902002" goes to onNoUser and "0" goes to
                                // onLoginSuccess; any other non-empty code, e.g. "1", becomes
                                // onError("1", ...) with the server's error text as the Throwable
                                // message.
                                switch (result0.getError_code()) {

                                    case "10902002":
                                        AppLogger.log( "服务器中，不存在这个账户");
                                        listener.onNoUser();
                                        break;
                                    case "0":
                                        AppLogger.log("");
                                        //执行登录跳转
                                         listener.onLoginSuccess(result0);
                                        break;
                                    default:
                                        listener.onError(result0.getError_code(), new Throwable(result0.getError()));
                                        break;
                                }
                            } else {
                                listener.onError("999", new Throwable("error_code is null"));
                            }
                        }

                        @Override
                        public void onError(String error_code, Throwable e) {
                            // Transport or subscriber errors are forwarded with their code
                            // unchanged.
                            AppLogger.log( "" + error_code + "\n" + e);
                            listener.onError(error_code, e);
                        }
                    });


        } catch (UnsupportedEncodingException e) {
            // These catch clauses exist because HttpApi.thirdLogin declares these checked
            // exceptions; here they are only printed, and the listener gets no call.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /** 保存账号信息执行跳转 */
    @Override
    public void saveAccountAndEnter(Activity activity, ThirdPartyLoginResult result,FBLoginResult fbLoginResult) {

        this.activity = activity;
        AppLogger.log( "fbLoginResult = " + fbLoginResult);
        WeChatLoginRec weChatLoginRec = new WeChatLoginRec();

        // Parsing and then reprinting normalises the verify codes to plain decimal, e.g. "007"
        // becomes "7"; a null or non-numeric code throws NumberFormatException before anything is
        // saved.
        String rCode1 = String.valueOf(Long.parseLong(result.getP2PVerifyCode1()));
        String rCode2 = String.valueOf(Long.parseLong(result.getP2PVerifyCode2()));

        // Reusing the active account keeps any fields not overwritten below; a new Account is
        // built only when none is stored.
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
        account.logintype = "2";
        account.nickName = result.getNickName();
        if(fbLoginResult!=null && fbLoginResult.getPicture()!=null&& fbLoginResult.getPicture().getData()!=null){
            account.wxheadimgurl = fbLoginResult.getPicture().getData().getUrl();
        }
        // Last and first names are joined with no separator, e.g. "Li" + "Wei" gives "LiWei"; a
        // null part appears as the text "null".
        account.wxnickname = fbLoginResult.getLast_name()+fbLoginResult.getFirst_name();
        account.autoid = result.getAutoAllotID();
        account.SessionId2 = result.getSessionID2();
        account.reserve = result.getReserve();

        // The WeChatLoginRec row mirrors the same server and profile values and is stored through
        // DataManager before the account is made active.
        weChatLoginRec.jwlogintype = "2";
        weChatLoginRec.jwcontactid = result.getUserID();
        weChatLoginRec.jwemail = result.getEmail();
        weChatLoginRec.jwcountrycode = result.getCountryCode();
        weChatLoginRec.jwphoneno = result.getPhoneNO();
        weChatLoginRec.jwautoid = result.getAutoAllotID();
        // The record's unionId takes the user id copied from the access token.
        weChatLoginRec.unionId = fbLoginResult.getUserId();
        weChatLoginRec.nickname =fbLoginResult.getLast_name()+fbLoginResult.getFirst_name();
        weChatLoginRec.headimageurl =fbLoginResult.getPicture().getData().getUrl();
        DataManager.updateOrInsertWechatLoginRec(activity, weChatLoginRec);
        AccountPersist.getInstance().setActiveAccount(activity, account);
        // Reading back after setActiveAccount makes NpcCommon.mThreeNum match the stored account,
        // so this must follow the save.
        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(activity).three_number;
        LoginActivity.keepIndexHost(activity);
        Intent intent = new Intent(activity, MainActivity.class);
        // Finishing the current activity after starting MainActivity ends the login screen.
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * 请求Facebook的用户信息
     */
    private void requestUserInfo(final AccessToken accessToken) {
        // The callback fires asynchronously after executeAsync; if the JSON object is null,
        // nothing reaches callback.
        GraphRequest graphRequest = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,GraphResponse response) {

                        if (object != null) {
                            String json = object.toString();
                            Gson gson = new Gson();
                            // Gson fills only the FBLoginResult fields whose names match JSON keys
                            // and skips the other keys.
                            FBLoginResult beans = gson.fromJson(json, FBLoginResult.class);
                            String token = accessToken.getToken();
                            String userId = accessToken.getUserId();
                            // Token and user id are taken from the access token and overwrite any
                            // values Gson may have set.
                            beans.setToken(token);
                            beans.setUserId(userId);
                            callback.onSuccess(beans);
                        }
                    }
                });
        Bundle b = new Bundle();
        // The fields parameter selects which profile attributes the me request returns; picture,
        // first_name and last_name are read later in saveAccountAndEnter.
        b.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        graphRequest.setParameters(b);
        graphRequest.executeAsync();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity =activity;
        // The CallbackManager reads the SDK's result from these arguments and dispatches it to the
        // callback registered in registerLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
