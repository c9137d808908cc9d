/*
 * Sets up the process: stores itself in the static app field, records the screen size, initializes
 * P2PConfig, HttpApi and P2PCore, and listens for connectivity changes. On each change it updates
 * NpcCommon.mNetWorkType and then broadcasts com.liveeye.NET_WORK_TYPE_CHANGE, so screens read the
 * new type from NpcCommon. It also shows and cancels the notification for the app's own update
 * download under one fixed id.
 */
package com.landalia.global;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.landalia.P2PConnect;
import com.landalia.P2PListener;
import com.landalia.SettingListener;
import com.liveeye.R;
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
        // Stored as short side and long side, so the values do not depend on the orientation at
        // start. For example, 1080x1920 gives 1080 and 1920 either way.
        SCREENWIGHT = Math.min(dm.widthPixels, dm.heightPixels);
        SCREENHIGHT = Math.max(dm.widthPixels, dm.heightPixels);

        P2PConfig.getInstance().init3(this, getPackageName(), "", CommonUtils.getVersionName(this));
        // A debug server stored by About's debug dialog takes the place of the cloud hosts.
        HttpApi.getInstance().getHttpMode2();

        P2PConnect.mContext = this;
        P2PCore.getInstance().p2pInit(this, new P2PListener(), new SettingListener());
        // Registered on the application object, so it lives as long as the process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The type is updated before the broadcast, so receivers read the new value.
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
        // No active network, or one not connected yet, counts as none.
        if (info == null || !info.isConnected()) {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_WIFI;
        } else {
            // Any other connected type, for example Ethernet, counts as mobile.
            NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_MOBILE;
        }
    }

    /**
     * One fixed id, so each call replaces the previous notification and hideDownNotification
     * cancels it.
     */
    private static final int DOWNLOAD_NOTIFICATION = 17;

    /**
     * The notification of the app's own update download: its progress (what 17), or that it
     * failed (19).
     */
    public void showDownNotification(int what, int progress) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(what == 19 ? R.string.operator_error : R.string.start_down));
        // From Android 8 a notification needs a channel. Creating a channel with the same id again
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("update", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("update");
        }
        // Only what 17 shows a bar; for example, progress 40 fills 40 of 100. Any other value
        // except 19 shows the start text without a bar.
        if (what == 17) {
            builder.setProgress(100, progress, false);
        }
        manager.notify(DOWNLOAD_NOTIFICATION, builder.build());
    }

    public void hideDownNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DOWNLOAD_NOTIFICATION);
    }
}
