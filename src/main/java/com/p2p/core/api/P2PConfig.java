/*
 * Keeps one shared Context and uses it to store SDK setup values through PrefsHelper. init2 sets
 * that context, registers the app with HttpRegistrant, then saves the credentials, app version and
 * customer ids. The host list and customer id accessors read and write the same preferences, so
 * setContext, init2 or init3 must run before them.
 */
package com.p2p.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.http.HttpRegistrant;
import com.p2p.core.utils.CommonUtils;
import com.p2p.core.utils.PrefsHelper;

public class P2PConfig {

    private static class SingletonHolder {
        private final static P2PConfig INSTANCE = new P2PConfig();
    }

    private P2PConfig(){}

    public static final P2PConfig getInstance(){
        return P2PConfig.SingletonHolder.INSTANCE;
    }

    /**
     * Null until setContext, init2 or init3 runs; every preference read and write in this class
     * goes through it.
     */
    Context context;
    public void setContext(Context c){
        this.context = c;
    }

    public void init3(Context context, String appId, String appToken, String appVersion){
        // Passes a new array of ten zeros as the customer ids.
        init2(context, appId, appToken, appVersion, new int[10]);
    }

    public void init2(Context context, String appId, String appToken, String appVersion, int[] customerIds) {
        // Must come before the save calls below, because they read and write preferences through
        // this context.
        setContext(context);
        HttpRegistrant.getInstance().init(context, appId, appToken, appVersion);

        saveAppCredentials(appId, appToken, appVersion);
        saveCustomerIds(customerIds);
    }

    @Deprecated
    private void saveAppCredentials(String appId, String appToken, String appVersion){
        String lastAppId = PrefsHelper.getInstance().getString(context, "P2P_APPID");
        String lastAppToken = PrefsHelper.getInstance().getString(context, "P2P_APPTOKEN");
        // APP_VERSION is written every time; the id and token are written only when the stored
        // value is empty or differs, so a stored "a" with a new "a" writes nothing.
        PrefsHelper.getInstance().putString(context, "APP_VERSION", appVersion);

        if(TextUtils.isEmpty(lastAppId) || !lastAppId.equals(appId)){
            PrefsHelper.getInstance().putString(context, "P2P_APPID", appId);
        }
        if(TextUtils.isEmpty(lastAppToken) || !lastAppToken.equals(appToken)){
            PrefsHelper.getInstance().putString(context, "P2P_APPTOKEN", appToken);
        }
    }

    /**
     * 保存服务器地址列表
     * @param hostList service1=api.p2p.example:10000|service2=192.168.3.110:10000&192.168.3.110:10000|service3=203.0.113.4:20000
     */
    public void saveHostList(String hostList){
        String last = PrefsHelper.getInstance().getString(context, "P2P_HOSTLIST");;
        // Same compare-then-write rule: an unchanged host list is not written again.
        if(TextUtils.isEmpty(last) || !last.equals(hostList)){
            PrefsHelper.getInstance().putString(context, "P2P_HOSTLIST", hostList);
        }
    }

    public String getHostList(){
        return PrefsHelper.getInstance().getString(context, "P2P_HOSTLIST");
    }

    public void saveCustomerIds(int[] customerIds){
        int[] last = PrefsHelper.getInstance().getIntArray(context, "P2P_CUSTOMERIDS");
        // Writes only when CommonUtils.arraysEqual reports that the new array differs from the
        // stored one.
        if(!CommonUtils.arraysEqual(customerIds, last)){
            PrefsHelper.getInstance().putIntArray(context, "P2P_CUSTOMERIDS", customerIds);
        }
    }
    public int[] getCustomerIds(){
        return PrefsHelper.getInstance().getIntArray(context, "P2P_CUSTOMERIDS");
    }

    public void saveLoginFlag(boolean isLogin){
        HttpRegistrant.getInstance().saveIsToLogin(isLogin);
    }

    public interface LoginCallback {
        void onResult(boolean success, ThirdPartyLoginResult result);
    }

}
