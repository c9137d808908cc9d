package com.landalia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.utils.CommonUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Listens for cameras that announce themselves on the LAN after joining it (CommonUtils.FRAME_ONLINE)
 * and tells the handler: what 2 with the camera's contactId, frag ("1" when it has a password),
 * ipFlag, ip, type, subType, customId, initPwd and mac; what 1 when the port is taken.
 */
public class UDPHelper {
    private final int port;
    private Handler handler;
    private volatile DatagramSocket socket;

    public UDPHelper(Context context, int port) {
        this.port = port;
    }

    public void setCallBack(Handler handler) {
        this.handler = handler;
    }

    public synchronized void StartListen() {
        if (socket != null) {
            return;
        }
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            socket = null;
            handler.sendEmptyMessage(1);
            return;
        }
        final DatagramSocket listening = socket;
        new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[64];
                while (!listening.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        listening.receive(packet);
                        synchronized (UDPHelper.this) {
                            if (socket == listening && buffer[0] == CommonUtils.FRAME_ONLINE && packet.getLength() >= 34) {
                                handler.sendMessage(online(buffer, packet.getAddress().getHostAddress()));
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }.start();
    }

    private Message online(byte[] frame, String ip) {
        Message message = handler.obtainMessage(2);
        Bundle data = new Bundle();
        data.putString("contactId", String.valueOf(CommonUtils.bytesToInt(frame, 4)));
        data.putString("frag", String.valueOf(CommonUtils.bytesToInt(frame, 8)));
        data.putInt("type", CommonUtils.bytesToInt(frame, 12));
        data.putInt("subType", CommonUtils.bytesToInt(frame, 16));
        data.putInt("customId", CommonUtils.bytesToInt(frame, 20));
        data.putString("initPwd", String.valueOf(CommonUtils.bytesToInt(frame, 24)));
        StringBuilder mac = new StringBuilder();
        for (int i = 28; i < 34; i++) {
            mac.append(String.format("%02x", frame[i])).append(i < 33 ? ":" : "");
        }
        data.putString("mac", mac.toString());
        data.putString("ip", ip);
        data.putString("ipFlag", ip.substring(ip.lastIndexOf('.') + 1));
        message.setData(data);
        return message;
    }

    public synchronized void StopListen() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // Announcements heard before the stop are no longer told.
        handler.removeMessages(2);
    }
}
