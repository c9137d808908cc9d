/*
 * Stand-in for the network helper of the EMTMF SDK (a device SDK, not served): whether the phone
 * is on Wi-Fi, from the ConnectivityManager.
 */
package com.lsemtmf.genersdk.tools.commen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
