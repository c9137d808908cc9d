/*
 * Five read-only strings: the device id, then one value per package kind: alert, tel, storage and
 * live. It does not extend HttpResult, so it has no error code of its own;
 * VasDevicePermissionListResult holds a list of these.
 */
package com.cydara.entity;

/**
 * The value-added packages one device has.
 */
public class VasAllDevicePermissionReuslt {

    private String device_id;
    private String p_alert;
    private String p_tel;
    private String p_storage;
    private String p_live;

    public String getDevice_id() {
        return device_id;
    }

    public String getP_alert() {
        return p_alert;
    }

    public String getP_tel() {
        return p_tel;
    }

    public String getP_storage() {
        return p_storage;
    }

    public String getP_live() {
        return p_live;
    }
}
