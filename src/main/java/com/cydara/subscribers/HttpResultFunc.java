/*
 * Map step that inspects each response's error code before it reaches the subscriber. Codes listed
 * by HttpUtils.whetherReSend move the service hub to its next address and turn the item into an
 * ApiException. A successful login also stores session data and a VAS token. Any other response,
 * including TYPE_LOGOUT ones, passes through unchanged.
 */
package com.cydara.subscribers;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpRegistrant;
import com.cydara.utils.ApiException;
import com.cydara.utils.HttpUtils;

/**
 * 请求数据返回结果预处理
 */
public class HttpResultFunc<T extends HttpResult> implements Function<T, T> {

    /**
     * 正常，调用别的接口预处理
     */
    public static final int TYPE_ORDINARY = 0x00;
    /**
     * login处理数据的时候类型
     */
    public static final int TYPE_LOGIN = 0x01;

    /**
     * logout处理数据的时候类型
     */
    public static final int TYPE_LOGOUT = 0x02;



    private int webType;

    public HttpResultFunc(int webType) {
        this.webType = webType;
    }

    @Override
    public T apply(T t) throws Exception {

        // Throwing here makes the subscriber receive onError instead of onNext for this response.
        if (HttpUtils.whetherReSend(t.getError_code())) {
            HttpMethods.getInstance().getServiceHub().addRunedPath();
            throw new ApiException(Integer.valueOf(t.getError_code()));
        }else if (webType == TYPE_LOGIN && t.getError_code().equals("0")) {
            // The cast assumes TYPE_LOGIN is only used on streams whose items are LoginResult.
            LoginResult login = (LoginResult) t;
            HttpRegistrant.getInstance().saveUserIdAndSessionId(login.getUserID(), login.getSessionID());
            HttpRegistrant.getInstance().saveIsToLogin(true);

                // If any of the four fields is empty, an empty token is stored, so a token from an
                // earlier login is not kept.
                if(TextUtils.isEmpty(login.getSessionID()) || TextUtils.isEmpty(login.getP2PVerifyCode1())
                        || TextUtils.isEmpty(login.getP2PVerifyCode2()) || TextUtils.isEmpty(login.getUserID())){
                    HttpRegistrant.getInstance().saveVasToken("");
                }else{
                    // Each field is parsed as a decimal int and written as eight lowercase hex
                    // digits, giving a 32-character token; for example, userID "255" becomes
                    // "000000ff".
                    String userID = HttpUtils.numToHex32(Integer.parseInt(login.getUserID()));
                    String sessionID = HttpUtils.numToHex32(Integer.parseInt(login.getSessionID()));
                    String p2PVerifyCode1 = HttpUtils.numToHex32(Integer.parseInt(login.getP2PVerifyCode1()));
                    String p2PVerifyCode2 = HttpUtils.numToHex32(Integer.parseInt(login.getP2PVerifyCode2()));
                    HttpRegistrant.getInstance().saveVasToken(userID + sessionID+ p2PVerifyCode1 + p2PVerifyCode2);
                }
        }

        return t;
    }

}
