/*
 * Answer to a device-list change, returning only LastUpgradeFlag beyond the error fields.
 */
package com.cydara.entity;

public class OptionDeviceResult extends HttpResult {

    private String LastUpgradeFlag;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }
}
