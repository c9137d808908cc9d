/*
 * Reads and changes the phone's Wi-Fi state for the rest of the app. Methods that take no Context
 * fetch WifiManager or ConnectivityManager from MyApp.app on every call, so MyApp.app must be set
 * before they run; the static methods use the Context they are given instead. The connection
 * checks read the active NetworkInfo and compare its type. Joining builds a WifiConfiguration,
 * adds it and asks the system to switch, then returns before the switch is done.
 */
package com.landalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.landalia.global.MyApp;

import java.util.List;

/**
 * The phone's Wi-Fi, through the WifiManager of the app.
 */
public class WifiUtils {
    /**
     * The one shared object, made on first use by getInstance; it keeps no state of its own.
     */
    private static WifiUtils instance;

    /**
     * Synchronized so that two threads calling this for the first time get the same object.
     */
    public static synchronized WifiUtils getInstance() {
        if (instance == null) {
            instance = new WifiUtils();
        }
        return instance;
    }

    public WifiInfo getConnectWifiInfo() {
        WifiManager wifiManager = (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * The SSID the phone is joined to as the system gives it (often in quotes), or "".
     */
    public String getConnectWifiName() {
        WifiInfo info = getConnectWifiInfo();
        // A null info, a null SSID and the system's unknown-SSID marker all count as no network,
        // so callers get "" and never null.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        return info.getSSID();
    }

    /**
     * Whether the phone's traffic goes over mobile data.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private WifiManager wifiManager() {
        return (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The networks of the last Wi-Fi scan.
     */
    public List<ScanResult> getLists() {
        return wifiManager().getScanResults();
    }

    public boolean isConnectWifi(String ssid) {
        // The system returns the SSID in quotes, so they are stripped before comparing: joined to
        // Home, the name comes back as "\"Home\"" and matches ssid Home. A null ssid gives false.
        return ssid != null && ssid.equals(getConnectWifiName().replace("\"", ""));
    }

    public boolean isConnectNetwork() {
        NetworkInfo info = ((ConnectivityManager) MyApp.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Joins the network: open without a password, WPA otherwise. The phone's network change
     * tells when it is joined.
     */
    public void connectWifi(String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a plain-text SSID and key wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        // A null or empty password gives an open network with no key management; any other
        // password gives WPA with that password as the key.
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        // addNetwork returns the new network's id. enableNetwork with true makes it the one to
        // join and disables the others, and reconnect then starts the attempt.
        int networkId = wifiManager().addNetwork(config);
        wifiManager().enableNetwork(networkId, true);
        wifiManager().reconnect();
    }

    public void DisConnectWifi(String ssid) {
        // The link is dropped only when the phone is on the named network, so any other network is
        // left alone.
        if (isConnectWifi(ssid)) {
            wifiManager().disconnect();
        }
    }
}
