/*
 * Logs in through the P2P HTTP API with WeChat identity data, and on success stores the account
 * locally and opens the main screen. loginByWechat encodes the password and calls
 * thirdLoginSimple. Its listener's handleLoginResult branches on the server error code: "0" saves
 * and enters, "10902002" opens the bind screen with the WeChat user info, "998" repeats the same
 * login, and the other codes show messages. Apart from the null-result and "998" paths, each
 * branch first broadcasts the close-dialog action. saveWechatLoginAndEnter needs an Activity
 * context because it finishes it.
 */
package com.prinodex.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.data.DataManager;
import com.landalia.data.WeChatLoginRec;
import com.landalia.entity.Account;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.encrypt.PasswordEncoder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class WXLoginHelper {

    /**
     * These are shared, mutable, empty by default and public. WXLoginTask passes defaultAccount
     * when it continues a login.
     */
    public static String defaultAccount = "";
    public static String defaultCountryCode ="";
    public static String defaultPassword = "";

    /**
     * Fills both the active Account and a WeChatLoginRec from the server result and the WeChat
     * profile, and persists them. It then starts MainActivity and finishes the calling activity.
     */
    private static void saveWechatLoginAndEnter(final Context context, ThirdPartyLoginResult loginResult, final WXUserInfo wxUserInfo) {

        WeChatLoginRec rec = new WeChatLoginRec();
        // Long.parseLong throws NumberFormatException on null or non-numeric codes. The round trip
        // drops leading zeros; for example "0042" is stored as "42".
        String jwCode1 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode1()));
        String jwCode2 = String.valueOf(Long.parseLong(loginResult.getP2PVerifyCode2()));

        // An existing active account is updated in place, so any fields not assigned below keep
        // their stored values. A new Account is used only when none is active.
        Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
        if (account == null)
            account = new Account();


        account.three_number = loginResult.getUserID();
        account.phone = loginResult.getPhoneNO();
        account.email = loginResult.getEmail();
        account.sessionId = loginResult.getSessionID();
        account.rCode1 = jwCode1;
        account.rCode2 = jwCode2;
        account.countryCode = loginResult.getCountryCode();
        // Matches rec.jwlogintype below, so the account and the login record carry the same type
        // value.
        account.logintype = "1";

        account.wxheadimgurl = wxUserInfo.headimgurl;
        account.wxnickname = wxUserInfo.nickname;

        account.autoid=loginResult.getAutoAllotID();
        account.SessionId2 = loginResult.getSessionID2();
        account.reserve=loginResult.getReserve();

        account.nickName = loginResult.getNickName();

        rec.jwlogintype = "1";
        rec.jwcontactid = loginResult.getUserID();
        rec.jwemail = loginResult.getEmail();
        rec.jwcountrycode = loginResult.getCountryCode();
        rec.jwphoneno = loginResult.getPhoneNO();
        rec.jwautoid = loginResult.getAutoAllotID();
        rec.unionId = wxUserInfo.unionid;
        rec.nickname = wxUserInfo.nickname;
        rec.headimageurl = wxUserInfo.headimgurl;

        // The login record is saved before the account is activated. The next line then reads the
        // account back from AccountPersist, not from the local object.
        DataManager.updateOrInsertWechatLoginRec(context,rec);
        AccountPersist.getInstance().setActiveAccount(context, account);

        NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(context).three_number;

        // Keeps the index host before leaving the login flow. The cast below throws
        // ClassCastException if context is not an Activity.
        LoginActivity.keepIndexHost(context);
        context.startActivity(new Intent(context, MainActivity.class));
        ((Activity) context).finish();

    }

    public static void loginByWechat(final Context context, final WXUserInfo userInfo, final String countryCode, final String password, final String account) {
        PasswordEncoder encoder = new PasswordEncoder();
        // Encodes whatever password is passed, including the empty string that WXLoginTask
        // supplies.
        final String secondEncryPassword = encoder.encode(password);

        SubscriberListener subscriberListener = new SubscriberListener() {
            @Override
            public void onNext(Object o) {

                handleLoginResult((ThirdPartyLoginResult) o);
            }

            @Override
            public void onError(String code, Throwable e) {

                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, code));
            }

            @Override
            public void onStart() {
            }

            public void handleLoginResult(ThirdPartyLoginResult result) {

                // Returns before the close broadcast is sent, so for a null result only an empty
                // toast is shown.
                if (result == null) {
                    T.showShort(context, "");
                    return;
                }
                String error_code = result.getError_code();
                Intent closeNetIntent = new Intent();
                closeNetIntent.setAction("com.liveeye.CLOSE_WXBIND_NETDIALOG");
                // A switch on a String throws NullPointerException if getError_code returns null.
                switch (error_code) {
                    case "0":
                        context.sendBroadcast(closeNetIntent);
                        saveWechatLoginAndEnter(context, result, userInfo);

                        break;
                    case "10902002":

                        context.sendBroadcast(closeNetIntent);
                        Intent bindIntent = new Intent(context, WXBindActivity.class);
                        bindIntent.putExtra("wxUserInfo", userInfo);
                        context.startActivity(bindIntent);
                        break;
                    case "10902004":

                        context.sendBroadcast(closeNetIntent);
                        T.showShort(context, R.string.account_no_exist);

                        break;
                    case "10902005":

                        context.sendBroadcast(closeNetIntent);
                        T.showShort(context, R.string.password_error);

                        break;
                    case "10902007":

                        context.sendBroadcast(closeNetIntent);
                        T.showLong(context,R.string.input_countrycode);

                        break;
                    case "999":
                        context.sendBroadcast(closeNetIntent);
                        T.showShort(context, R.string.other_was_checking);

                        break;

                    // Repeats the call with identical arguments and sends no close broadcast. Each
                    // further "998" reply starts another attempt, with no counter limiting them.
                    case "998":
                        loginByWechat(context, userInfo, countryCode, password, account);
                        break;
                    default:
                        context.sendBroadcast(closeNetIntent);
                        T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                        break;
                }
            }
        };
        // If encoding throws, the exception is only printed. The listener is never called, so no
        // message appears and no close broadcast is sent.
        try {
            HttpApi.getInstance().thirdLoginSimple(account,userInfo.unionid, countryCode, secondEncryPassword, userInfo.nickname, subscriberListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
    }
}
