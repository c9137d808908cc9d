/*
 * Sends frames over UDP to the gateway of the current Wi-Fi, which is the camera when the phone is
 * on the camera's hotspot. The one socket opened by init is also the one ApConfigManager reads
 * answers from, so init must run before send.
 */
package com.p2p.core.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends frames to the camera whose hotspot the phone is on (the hotspot's gateway); the camera's
 * answers come back to the same socket (see ApConfigManager).
 */
public class DeviceMsgSender {
    private static DeviceMsgSender instance;
    private final Context context;
    /**
     * Shared with ApConfigManager's listener thread through socket().
     */
    private DatagramSocket socket;

    private DeviceMsgSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceMsgSender getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceMsgSender(context);
        }
        return instance;
    }

    /**
     * Opens the socket for the camera's port, unless it is open.
     */
    public synchronized void init(int port) throws IOException {
        if (socket == null || socket.isClosed()) {
            socket = new DatagramSocket();
            socket.setSoTimeout(500);
        }
    }

    public void send(byte[] data, int port, String deviceId) throws IOException {
        int gateway = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
        InetAddress camera = InetAddress.getByAddress(CommonUtils.intToBytes(gateway));
        // If init has not run, socket is null and this throws NullPointerException.
        socket.send(new DatagramPacket(data, data.length, camera, port));
    }

    /**
     * Synchronized with init so that a reader sees the socket init opened.
     */
    public synchronized DatagramSocket socket() {
        return socket;
    }
}
