/*
 * Read-only answer about a device shared with the user: its guest key, device ID, permission and
 * remark name, all strings, after the inherited error fields.
 */
package com.cydara.entity;

public class GetSharedDeviceInfoResult extends HttpResult {

    private String GuestKey;
    private String DeviceID;
    private String Permission;
    private String DeviceRemarkName;

    public String getGuestKey() {
        return GuestKey;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getPermission() {
        return Permission;
    }

    public String getDeviceRemarkName() {
        return DeviceRemarkName;
    }
}
