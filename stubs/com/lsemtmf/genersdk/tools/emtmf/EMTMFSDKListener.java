/*
 * Stand-in for the EMTMF sound-wave SDK (it plays the Wi-Fi settings as sound to a camera, a
 * device that is not here): the settings are handed to the simulated cameras of P2PEngine.
 */
package com.lsemtmf.genersdk.tools.emtmf;

public interface EMTMFSDKListener {
    void didSetWifiResult(int what, String arg);

    void didEndOfPlay();
}
