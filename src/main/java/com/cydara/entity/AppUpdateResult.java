/*
 * A cloud answer about an app update: the inherited error fields plus an update flag, a version
 * number, a version message and a URL, all read-only.
 */
package com.cydara.entity;

public class AppUpdateResult extends HttpResult {

    private int UpdateFlag;
    private String VersionNO;
    private String VerionMsg;
    private String URL;

    public int getUpdateFlag() {
        return UpdateFlag;
    }

    public String getVersionNO() {
        return VersionNO;
    }

    public String getVerionMsg() {
        return VerionMsg;
    }

    public String getURL() {
        return URL;
    }
}
