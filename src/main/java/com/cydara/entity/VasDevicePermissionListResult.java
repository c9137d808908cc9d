/*
 * A coupon id and a per-device package list whose entries are VasAllDevicePermissionReuslt; it is
 * not an HttpResult itself.
 */
package com.cydara.entity;

import java.util.List;

public class VasDevicePermissionListResult {

    private String fcouponid;
    private List<VasAllDevicePermissionReuslt> devices_packages;

    public String getFcouponid() {
        return fcouponid;
    }

    public List<VasAllDevicePermissionReuslt> getDevices_packages() {
        return devices_packages;
    }
}
