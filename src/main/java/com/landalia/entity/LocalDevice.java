/*
 * Serializable record of a discovered camera. Its id, type, name and two network addresses are
 * public fields; a custom id, MAC and encryption type are exposed only through getters.
 */
package com.landalia.entity;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A camera found on the LAN or by its hotspot.
 */
public class LocalDevice implements Serializable {
    public String contactId;
    public int type;
    public String name;
    public InetAddress address;
    public InetAddress ipadressAddress;
    /**
     * 1 when the camera has its password.
     */
    public int flag;
    private int customId;
    private String mac;
    /**
     * Stays -1 unless set from outside, since no method here assigns it.
     */
    private int encryptType = -1;

    public String getContactId() {
        return contactId;
    }

    public int getCustomId() {
        return customId;
    }

    public String getMac() {
        return mac;
    }

    public int getEncryptType() {
        return encryptType;
    }
}
