/*
 * Carries a device id, active user, guest id and long permission value, and converts it to and
 * from org.json: toJSON writes the four fields under fixed keys and parseJSONString reads those
 * keys back into a new instance, so the key names in both methods must stay in step.
 */
package com.landalia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestPermission {
    private String deviceID;

    /**
     * activeUser and permission are public as well as having accessors, so they can be changed
     * without going through the setters.
     */
    public String activeUser;

    private String guestID;

    public long permission;

    public GuestPermission(String deviceID, String activeUser, String guestID, long permission) {
        this.deviceID = deviceID;
        this.activeUser = activeUser;
        this.guestID = guestID;
        this.permission = permission;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public String getGuestID() {
        return guestID;
    }

    public void setGuestID(String guestID) {
        this.guestID = guestID;
    }

    public long getPermission() {
        return permission;
    }

    public void setPermission(long permission) {
        this.permission = permission;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("deviceID", this.deviceID);
        j.put("activeUser", this.activeUser);
        j.put("guestID", this.guestID);
        j.put("permission", this.permission);
        return j;
    }

    public static GuestPermission parseJSONString( String json) throws JSONException {
        // A missing key, or a permission that cannot be read as a long, makes getString or getLong
        // throw JSONException instead of giving a default.
        JSONObject j = new JSONObject(json);
        String deviceID = j.getString("deviceID");
        String activeUser = j.getString("activeUser");
        String guestID = j.getString("guestID");
        long permission = j.getLong("permission");
        return new GuestPermission(deviceID, activeUser, guestID, permission);
    }
}
