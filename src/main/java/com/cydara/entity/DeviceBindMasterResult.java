/*
 * Answer to binding a device's owner: the error fields plus LastUpgradeFlag and IsPackage, both
 * read-only.
 */
package com.cydara.entity;

public class DeviceBindMasterResult extends HttpResult {

    private String LastUpgradeFlag;
    private int IsPackage;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public int getIsPackage() {
        return IsPackage;
    }
}
