/*
 * Represents a share message. Setting the share name or detail also sets the inherited title or
 * summary, and shareOption controls visibility through isDisplayable and through the FLAG_ON
 * checks in MessageManager.
 */
package com.message;

/**
 * 分享消息
 */

public class ShareMessage extends BaseMessage {
    public static String FLAG_OFF = "0";
    public static String FLAG_ON = "1";

    private String shareName;
    private String shareDetail;
    private String shareExtra;
    private String activeUser;
    /**
     * New share messages default to FLAG_ON, so they are displayable until the option is changed.
     */
    private String shareOption = FLAG_ON;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
        // Keeps the generic title shown by BaseMessage consumers in step with the share name.
        setTitle(shareName);
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
        // Mirrors the detail into the summary in the same way.
        setSummary(shareDetail);
    }

    public String getShareExtra() {
        return shareExtra;
    }

    public void setShareExtra(String shareExtra) {
        this.shareExtra = shareExtra;
    }

    public String getShareOption() {
        return shareOption;
    }

    public void setShareOption(String shareOption) {
        this.shareOption = shareOption;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    /**
     * Returns true for FLAG_ON, and also for any value other than "0" and the two listed codes.
     * Only "0" (FLAG_OFF) and those two codes hide a share message.
     */
    public boolean isDisplayable() {
        return shareOption.equals(FLAG_ON) ||
                (!shareOption.equals("0") &&
                        !shareOption.equals("10905008") &&
                        !shareOption.equals("10905009"));
    }
}
