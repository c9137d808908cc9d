/*
 * Holds a latitude and longitude, with a camera id when the point belongs to one camera. The
 * two-argument constructor leaves the id null, as SharedPreferencesManager.getLocation does for
 * the phone's own position.
 */
package com.landalia.data;

/**
 * Where a camera is, or where the phone was when it last sent the cameras' positions.
 */
public class DeviceLocation {
    private double latitude;
    private double longitude;
    private String deviceId;

    public DeviceLocation(double latitude, double longitude) {
        this(latitude, longitude, null);
    }

    public DeviceLocation(double latitude, double longitude, String deviceId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
