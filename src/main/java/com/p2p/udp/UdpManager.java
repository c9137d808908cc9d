/*
 * Holds one lazily opened UDP socket for frames sent to cameras on the LAN. prepare must run
 * before getSocket returns anything.
 */
package com.p2p.udp;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * The socket that frames to cameras on the LAN go out from.
 */
public class UdpManager {
    private static final UdpManager INSTANCE = new UdpManager();
    private DatagramSocket socket;

    public static UdpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the socket, unless it is open.
     */
    public synchronized void prepare() {
        if (socket == null || socket.isClosed()) {
            try {
                // Binds any free local port.
                socket = new DatagramSocket();
            } catch (SocketException e) {
                // If opening fails, the socket stays null, so getSocket can return null even after
                // prepare.
                socket = null;
            }
        }
    }

    public synchronized DatagramSocket getSocket() {
        return socket;
    }
}
