package com.landalia.global;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.landalia.P2PConnect;
import com.landalia.P2PListener;
import com.landalia.SettingListener;
import com.p2p.core.P2PCore;
import com.p2p.core.api.HttpApi;
import com.p2p.core.api.P2PConfig;
import com.p2p.core.utils.CommonUtils;

/**
 * The application: keeps itself in app for code without a Context, and sets up the cloud layer.
 */
public class MyApp extends Application {
    public static MyApp app;
    public static int SCREENWIGHT;
    public static int SCREENHIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREENWIGHT = Math.min(dm.widthPixels, dm.heightPixels);
        SCREENHIGHT = Math.max(dm.widthPixels, dm.heightPixels);

        P2PConfig.getInstance().init3(this, getPackageName(), "", CommonUtils.getVersionName(this));
        // A debug server stored by About's debug dialog takes the place of the cloud hosts.
        HttpApi.getInstance().getHttpMode2();

        P2PConnect.mContext = this;
        P2PCore.getInstance().p2pInit(this, new P2PListener(), new SettingListener());
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkType();
                sendBroadcast(new Intent("com.liveeye.NET_WORK_TYPE_CHANGE"));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The kind of network the phone is on, kept in NpcCommon.mNetWorkType.
     */
    public void updateNetworkType() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_WIFI;
        } else {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_MOBILE;
        }
    }
}
