/*
 * Plain holder for four strings that describe how to go back from a page: a way, an alert message,
 * a target URL and a page name. Nothing here reads or interprets them. Each field stays null until
 * its setter is called, and toString prints the fields exactly as stored.
 */
package com.landalia.entity;

public class BackOptioner {

    private String backWay;
    private String alertMsg;
    private String targetUrl;
    private String pageName;

    public String getBackWay() {
        return backWay;
    }

    public void setBackWay(String backWay) {
        this.backWay = backWay;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String toString() {
        return "BackOptioner{" +
                "backWay='" + backWay + '\'' +
                ", alertMsg='" + alertMsg + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", pageName='" + pageName + '\'' +
                '}';
    }
}
