/*
 * Static fields holding the session state shared across the app: the active user id, whether local
 * devices are shown, and the current network type.
 */
package com.landalia.global;

/**
 * State of the signed-in session shared by the whole app.
 */
public class NpcCommon {
    /**
     * Id of the active account; "0517401" is the placeholder user of AP-direct mode.
     */
    public static String mThreeNum = "";
    public static boolean isShowLocalDevice;
    /**
     * null until MyApp.updateNetworkType first sets it.
     */
    public static NETWORK_TYPE mNetWorkType;

    public enum NETWORK_TYPE {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
    }
}
