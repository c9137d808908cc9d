/*
 * Builds command frames for fisheye cameras and passes them to P2PCore through one shared
 * instance. Each public method fixes the command byte and hands its option and data to send, which
 * lays out the frame.
 */
package com.landalia.fisheye;

import com.p2p.core.P2PCore;

/**
 * The smart-home commands of fisheye cameras. A frame is [0, command, option, data...]; the
 * camera answers with command + 1 (SettingListener.vRetFishEyeData).
 */
public class FisheyeSetHandler {
    public static final byte CMD_GET_SENSOR_WORKMODE = 11;
    public static final byte CMD_GET_LAMPSTATE = 50;
    public static final byte CMD_KEEP_CLIENT = 52;
    private static final FisheyeSetHandler INSTANCE = new FisheyeSetHandler();

    public static FisheyeSetHandler getInstance() {
        return INSTANCE;
    }

    private void send(String deviceId, String pwd, byte command, byte option, byte[] data) {
        // Three header bytes come before the data, and data must not be null. frame[0] is never
        // assigned and stays 0. For example, a lamp query with option 1 and a 24-byte record gives
        // a 27-byte frame: 0, 50, 1, then the record.
        byte[] frame = new byte[3 + data.length];
        frame[1] = command;
        frame[2] = option;
        System.arraycopy(data, 0, frame, 3, data.length);
        P2PCore.getInstance().sendFishEyeData(deviceId, pwd, frame);
    }

    public void sGetSenSorWorkMode(String deviceId, String pwd) {
        send(deviceId, pwd, CMD_GET_SENSOR_WORKMODE, (byte) 0, new byte[0]);
    }

    /**
     * option 1 asks the lamp's state; 2 and 3 switch it.
     */
    public void sGetLampStatu(String deviceId, String pwd, byte option, byte[] sensorData) {
        send(deviceId, pwd, CMD_GET_LAMPSTATE, option, sensorData);
    }

    /**
     * Stops the alarm sound of the camera.
     */
    public void sKeepClientCmd(String deviceId, String pwd) {
        send(deviceId, pwd, CMD_KEEP_CLIENT, (byte) 0, new byte[0]);
    }
}
