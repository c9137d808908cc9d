/*
 * Reads little-endian shorts and ints, IPv4 addresses and hex text out of camera frames. The int
 * readers delegate to CommonUtils.bytesToInt, so both classes decode the same byte order.
 */
package com.p2p.core.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reads numbers and addresses out of the cameras' byte frames (numbers low byte first).
 */
public class ByteConverter {

    public static short toShort(byte[] data, int offset) {
        // For example, bytes 0x34 0x12 give 0x1234, which is 4660. Values from 0x8000 upward come
        // out negative.
        return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
    }

    public static int toInt(byte[] data, int offset) {
        return CommonUtils.bytesToInt(data, offset);
    }

    public static int readInt(byte[] data, int offset) {
        return toInt(data, offset);
    }

    /**
     * The IPv4 address in the four bytes from offset, first octet first; null when it is not one.
     */
    public static InetAddress toInetAddress(byte[] data, int offset) {
        byte[] address = new byte[4];
        // Throws ArrayIndexOutOfBoundsException when fewer than four bytes follow offset.
        System.arraycopy(data, offset, address, 0, 4);
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Two lowercase hex digits per byte, with the separator only between bytes. For
            // example, {0x0a, 0xff} with ":" gives "0a:ff".
            sb.append(i == 0 ? "" : separator).append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
