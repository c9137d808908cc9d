/*
 * Runs the cloud WeChat login check on a background thread and handles the reply on the main
 * thread. doInBackground calls requestWechatLogin, which returns null when no unionid is available
 * or the request throws. onPostExecute passes the JSON to handleResponse, which parses it and
 * first checks it for a toast command. Otherwise it branches on the error code, much like
 * WXLoginHelper does. On "0" it hands off to WXLoginHelper.loginByWechat with an empty country
 * code and password and the helper's defaultAccount.
 */
package com.prinodex.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.landalia.activity.WXBindActivity;
import com.landalia.entity.WXUserInfo;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.d.ApiResponse;
import com.p2p.core.d.CloudApiClient;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class WXLoginTask extends AsyncTask<Void, Void, JSONObject> {

    public static String defaultCountryCode = "";
    public static String loginTypeWechat = "2";
    public static String loginTypePhone = "3";

    private WXUserInfo userInfo;
    private String countryCode;
    private String account;
    private Context context;
    private String password;

    /**
     * Stores the arguments for both threads. context is used in the background request and in the
     * main-thread handling.
     */
    public WXLoginTask(Context context, WXUserInfo userInfo, String countryCode, String password, String account) {
        this.context = context;
        this.userInfo = userInfo;
        this.countryCode = countryCode;
        this.password = password;
        this.account = account;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        return requestWechatLogin(params);
    }

    @Override
    protected void onPostExecute(JSONObject o) {
        handleResponse(o);
    }


    protected JSONObject requestWechatLogin(Void... params) {
        JSONObject response = null;
        // A missing user or an empty unionid skips the network call entirely. The resulting null
        // then shows as an empty toast in handleResponse.
        if (userInfo == null || TextUtils.isEmpty(userInfo.unionid))
            return response;
        try {
            // The password goes to the client exactly as it was given to the constructor; unlike
            // WXLoginHelper, this task does not encode it.
            response = CloudApiClient.getInstance(context).loginWithWechat(account,userInfo.unionid,countryCode,this.password,"" ,"1", userInfo.nickname);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return response;
    }


    protected void handleResponse(JSONObject response) {
        // Null covers both a missing unionid and the encoding exceptions caught during the
        // request. In either case no close broadcast is sent.
        if (response == null) {

            T.showShort(context,"");
            return;
        }
        ApiResponse apiResponse = CloudApiClient.parseResponse(response);

        String error_code = apiResponse.getError_code();
        Intent closeNetIntent = new Intent();
        closeNetIntent.setAction("com.liveeye.CLOSE_WXBIND_NETDIALOG");

        // Responses that carry a toast command show it and return before the switch. They skip
        // every branch, including the close broadcast.
        if (com.landalia.utils.Utils.isTostCmd(apiResponse)) {

            T.showLong(context, com.landalia.utils.Utils.GetToastCMDString(apiResponse));
            return;
        }
        switch (error_code) {
            case "0":

                context.sendBroadcast(closeNetIntent);
                // Uses the helper's defaultAccount and empty strings, not this task's countryCode,
                // password or account fields.
                WXLoginHelper.loginByWechat(context, this.userInfo, "", "", WXLoginHelper.defaultAccount);
                break;
            case "10902002":

                context.sendBroadcast(closeNetIntent);
                Intent bindIntent = new Intent(context, WXBindActivity.class);
                bindIntent.putExtra("wxUserInfo", this.userInfo);
                context.startActivity(bindIntent);
                break;
            case "10902004":

                context.sendBroadcast(closeNetIntent);
                T.showShort(context,R.string.account_no_exist);

                break;
            case "10902005":

                context.sendBroadcast(closeNetIntent);
                T.showShort(context,R.string.password_error);

                break;
            case "10902007":

                context.sendBroadcast(closeNetIntent);
                T.showLong(context,R.string.input_countrycode);

                break;
            case "999":
                context.sendBroadcast(closeNetIntent);
                T.showShort(context,R.string.other_was_checking);

                break;

            case "998":

                // An AsyncTask instance can execute only once, so the retry builds a fresh task
                // with the same fields. Each "998" reply spawns another task.
                new WXLoginTask(context, userInfo, countryCode, password, account).execute();
                break;
            default:
                context.sendBroadcast(closeNetIntent);
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                break;
        }
    }


}
