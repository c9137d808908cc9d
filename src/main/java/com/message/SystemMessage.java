/*
 * Represents a system notice with display options. MessageManager reads showOption: "1" leads to a
 * foreground popup and "2" leads to a background notification, and only type-1 messages are
 * treated as system messages.
 */
package com.message;

/**
 * 系统通知
 */

public class SystemMessage extends BaseMessage {
    private String topicVersion; // 通知版本
    private String showOption;   // 是弹出窗口还是消息中心
    private String optOption;    // 如果是弹出窗口，则会有点击事件，这是点击之后的操作
    private String pageIndex;    // 跳转内页面Index
    private String url;          // 跳转外链的URL
    private String activeUser;   // 通知对应的用户

    /**
     * Leaves every field null and msgType at 0; setMsgType(1) is needed before MessageManager will
     * store or broadcast the message.
     */
    public SystemMessage(){

    }

    /**
     * Sets only the fields of this class. The inherited id, type, time and read state still need
     * their setters.
     */
    public SystemMessage(String topicVersion, String showOption, String optOption, String pageIndex,
                         String url ,String activeUser) {
        this.topicVersion = topicVersion;
        this.showOption = showOption;
        this.optOption = optOption;
        this.pageIndex = pageIndex;
        this.url = url;
        this.activeUser = activeUser;
    }

    public String getTopicVersion() {
        return topicVersion;
    }

    public void setTopicVersion(String topicVersion) {
        this.topicVersion = topicVersion;
    }

    public String getShowOption() {
        return showOption;
    }

    public void setShowOption(String showOption) {
        // MessageManager calls equals on this value, so leaving it null fails once the message
        // reaches addMessage or getUnreadSystemMessage.
        this.showOption = showOption;
    }

    public String getOptOption() {
        return optOption;
    }

    public void setOptOption(String optOption) {
        this.optOption = optOption;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    @Override
    public String toString() {
        // Puts the output of BaseMessage.toString first, so the shared fields appear before the
        // system-specific ones.
        return "SystemMessage{" +
                super.toString() +
                ", topicVersion='" + topicVersion + '\'' +   // 通知版本
                ", showOption='" + showOption + '\'' +   // 是弹出窗口还是消息中心
                ", optOption='" + optOption + '\'' +   // 如果是弹出窗口，则会有点击事件，这是点击之后的操作
                ", pageIndex='" + pageIndex + '\'' +   // 跳转内页面Index
                ", url='" + url + '\'' +  // 跳转外链的URL
                ", activeUser='" + activeUser + '\'' +
                '}';
    }
}
