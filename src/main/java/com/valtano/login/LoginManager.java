/*
 * Selects a LoginHandler from a ThirdPartyPlatform once, in the constructor, and forwards every
 * call to it unchanged. Callers should use one instance for the whole flow, because the handler
 * keeps the callback it stored between login and onActivityResult.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;

import com.landalia.listener.ThirdLoginListener;
import com.cydara.entity.ThirdPartyLoginResult;
import com.valtano.ThirdLoginCallback;
import com.valtano.ThirdPartyPlatform;

public class LoginManager<T> {
    /**
     * Raw type, so T is not checked against the handler: T must be FBLoginResult for FACEBOOK and
     * LineProfile for LINE, or the handler's bridge method throws ClassCastException.
     */
    private LoginHandler handler;

    public LoginManager(ThirdPartyPlatform platform) {

        // Only FACEBOOK and LINE assign a handler; for any other platform it stays null, and a
        // null platform throws NullPointerException at the switch.
        switch (platform) {
            case FACEBOOK:
                handler = new FacebookLogin();
                break;
            case LINE:
                handler = new LineLogin();
                break;
        }
    }


    /**
     * 登录
     */
    public void login(Activity activity, ThirdLoginCallback callback) {
        handler.login(activity,callback);

    }



    /**
     * 第三方登录
     */
    public void thirdLogin(String opotion, T t, ThirdLoginListener loginListener) {
        handler.thirdLogin(opotion,t,loginListener);
    }

    /** 第三方绑定 */
    public void bindThirdAccount(T loginInfo, String user, String psw, ThirdLoginListener loginListener) {
        handler.bindThirdAccount(loginInfo,user,psw,loginListener);
    }

    /**
     * 回调
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        handler.onActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * 保存账号和跳转
     */
    public void saveAccountAndEnter(Activity activity,ThirdPartyLoginResult result, T loginResult) {
        handler.saveAccountAndEnter(activity,result,loginResult);
    }
}
