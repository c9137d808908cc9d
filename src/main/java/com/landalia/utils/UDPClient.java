package com.landalia.utils;

import com.p2p.udp.UdpManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * Sends a frame to a camera on the LAN, from UdpManager's socket.
 */
public class UDPClient {

    public static void send(byte[] data, int port, String ip) throws IOException {
        UdpManager.getInstance().prepare();
        UdpManager.getInstance().getSocket().send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
    }
}
