/*
 * Listens for a camera's answer to the Wi-Fi settings sent to it on its hotspot, and passes each
 * answer to the current screen's handler as message what 1. One background thread reads from the
 * UDP socket that DeviceMsgSender owns, so answers come back on the socket the request went out
 * from. The first setHandler starts that thread, and later calls only swap the handler. stop ends
 * the thread, and release drops the handler. The singleton keeps the application context, so a
 * screen passed in is not retained.
 */
package com.p2p.core.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.utils.CommonUtils;
import com.p2p.core.utils.DeviceMsgSender;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Hands the answers of a camera on its hotspot to the Wi-Fi it was sent to the screen's handler:
 * a message with "result" (100 joining, 255 not supported) and "deviceId".
 */
public class ApConfigManager {
    private static ApConfigManager instance;
    private final Context context;
    /**
     * Volatile because the listener thread reads it on every frame while setHandler and release
     * replace it from other threads.
     */
    private volatile Handler handler;
    /**
     * Guards against a second listener thread and is the loop condition, so stop makes the thread
     * exit at its next pass.
     */
    private volatile boolean listening;

    private ApConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApConfigManager(context);
        }
        return instance;
    }

    /**
     * Synchronized so that two screens calling at once cannot both see listening as false and
     * start two threads.
     */
    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
        if (listening) {
            return;
        }
        listening = true;
        new Thread() {
            @Override
            public void run() {
                // 64 bytes is more than the 12 the answer frame uses. The packet length, not the
                // buffer size, tells how much arrived.
                byte[] buffer = new byte[64];
                while (listening) {
                    // The socket is fetched on every pass, so a socket that DeviceMsgSender.init
                    // opens after listening began is picked up. Until init runs the socket is
                    // null, and receive throws into the catch.
                    DatagramSocket socket = DeviceMsgSender.getInstance(context).socket();
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        // The frame needs 12 bytes: the command at byte 0, the device id at bytes
                        // 4 to 7 and the result at bytes 8 to 11, each low byte first.
                        if (buffer[0] == CommonUtils.FRAME_AP_RESULT && packet.getLength() >= 12) {
                            Message message = ApConfigManager.this.handler.obtainMessage(1);
                            Bundle data = new Bundle();
                            data.putString("deviceId", String.valueOf(CommonUtils.bytesToInt(buffer, 4)));
                            data.putInt("result", CommonUtils.bytesToInt(buffer, 8));
                            message.setData(data);
                            message.sendToTarget();
                        }
                    } catch (Exception e) {
                        // a time-out, or no socket yet: listen on
                        try {
                            // receive times out after DeviceMsgSender's 500 ms. With this pause a
                            // stop is noticed within about 600 ms.
                            Thread.sleep(100);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * This ends only the thread. The handler stays set until release.
     */
    public void stop() {
        listening = false;
    }

    /**
     * This does not stop the thread, so call stop as well to end listening.
     */
    public void release() {
        handler = null;
    }
}
