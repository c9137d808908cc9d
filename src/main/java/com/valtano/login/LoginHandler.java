/*
 * Defines the steps each platform handler provides: start the SDK login, forward the activity
 * result, send a plain or bind login to the server, then save the account and open the main
 * screen. T is the platform profile type passed between these calls.
 */
package com.valtano.login;

import android.app.Activity;
import android.content.Intent;

import com.landalia.listener.ThirdLoginListener;
import com.cydara.entity.ThirdPartyLoginResult;
import com.valtano.ThirdLoginCallback;

public interface LoginHandler<T> {
     void login(Activity activity,ThirdLoginCallback callback);
     void thirdLogin(String opotion,T loginInfo,ThirdLoginListener listener);
     void bindThirdAccount(T loginInfo,String user,String psw,ThirdLoginListener listener);
     void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
     /** 保存账号信息执行跳转 */
     void saveAccountAndEnter(Activity activity, ThirdPartyLoginResult loginResult,T t);
}
