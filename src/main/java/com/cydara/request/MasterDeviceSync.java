/*
 * The four fields are set once in the constructor and never changed here. The DeviceSync is stored
 * as passed, not copied, so changes to it made elsewhere show through getDeviceSync.
 */
package com.cydara.request;

import com.cydara.entity.DeviceSync;

/**
 * What binding a device's owner sends: the device record plus the guest key, custom id and MAC.
 */
public class MasterDeviceSync {
    private String guestKey;
    private DeviceSync deviceSync;
    /**
     * A plain int, unlike the other three fields, so it cannot be absent.
     */
    private int customID;
    private String macAddr;

    public MasterDeviceSync(String guestKey, DeviceSync deviceSync, int customID, String macAddr) {
        this.guestKey = guestKey;
        this.deviceSync = deviceSync;
        this.customID = customID;
        this.macAddr = macAddr;
    }

    public DeviceSync getDeviceSync() {
        return deviceSync;
    }

    public String getGuestKey() {
        return guestKey;
    }

    public int getCustomID() {
        return customID;
    }

    public String getMacAddr() {
        return macAddr;
    }
}
