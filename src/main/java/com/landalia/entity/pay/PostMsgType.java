/*
 * Groups string constants for message fields in nested holder classes: how to go back,
 * orientation, message type, page names, notification kinds, options and payment codes.
 */
package com.landalia.entity.pay;

public class PostMsgType {

    /**
     * Ways to leave the current view: go back, exit the web view, or redirect.
     */
    public static class BackWay{
        public static final String BACK = "back";
        public static final String EXIT_WEBVIEW = "exitWebView";
        public static final String REDIRECT = "redirect";
    }

    public static class Orientation{
        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
    }
    /**
     * Message type names; PAY here and PageName.PAY share the value pay.
     */
    public static class MesgType{
        public static final String PAGE = "page";
        public static final String OPEN_IN_VIEW = "openview";
        public static final String PAY = "pay";
        public static final String CONFIGURATION = "configuration";
        public static final String NOTIFICATION_OPERATION = "notificationOperation";
    }

    public static class PageName{
        public static final String LIVE = "live";
        public static final String PAY_RESULT = "payResult";
        public static final String PAY = "pay";
    }

    /**
     * Notification kinds, from version update and sharing to entering or leaving full screen.
     */
    public static class NotificationType{
        public static final String UPDATEVERSION = "updateVersion";
        public static final String OPENCLOUDPLAYBACK = "openCloudPlayback";
        public static final String SHARE = "share";
        public static final String STATISTICS = "statistics";
        public static final String QUITFULL = "quitFull";
        public static final String ENTERFULL = "enterFull";
        public static final String TRANSFER = "transfer";
        public static final String CLOSE = "close";
    }

    public static class Option{
        public static final String TOAST = "toast";
        public static final String CLOSE = "close";
    }

    /**
     * Inside PostMsgType this nested name hides the package's PayType enum, so code here must name
     * that enum in full.
     */
    public static class PayType{
        public static final String WX = "WX";
        public static final String ALI = "Ali";
    }
}
