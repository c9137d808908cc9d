/*
 * Groups the string values used in messages from a WebView to the app into nested constant
 * classes: MesgType names the kind of message, and PayType, PageName, BackWay, Orientation and
 * Option list the values for each kind, while Constants holds the option key and the "undefined"
 * marker.
 */
package com.landalia.entity;

/**
 * 定义从WebView发送到手机端的方法
 */
public class PostMsgType {

    public static class MesgType {
        /**
         * 配置页面
         */
        public final static String CONFIGURATION = "configuration";
        /**
         * 页面切换
         */
        public final static String PAGE = "page";
        /**
         * 交易
         */
        public final static String PAY = "pay";
        /**
         * 分享
         */
        public final static String SHARE = "share";
        /**
         * URL传输
         */
        public final static String TRANSFER = "transfer";

        /**
         * 页面切换
         */
        public final static String OPEN_IN_VIEW = "openview";

    }

    public static class Constants {
        public final static String KEY_OPTION = "option";
        public final static String KEY_UNDEFINED = "undefined";
    }

    /**
     * 支付类型mesgType
     */
    public static class PayType {
        /**
         * The two values differ in case pattern, "WX" all capitals and "Ali" mixed, and are kept
         * exactly as written.
         */
        public final static String WX = "WX";
        public final static String ALI = "Ali";
    }

    /**
     * 页面跳转类型
     */
    public static class PageName {
        public final static String LIVE = "live";
        /**
         * Same value as MesgType.PAY, "pay", though it is used here as a page name.
         */
        public final static String PAY = "pay";
        public final static String PAY_RESULT = "payResult";
    }

    /**
     * 返回方法类型
     */
    public static class BackWay {
        public final static String BACK = "back";
        public final static String REDIRECT = "redirect";
        public final static String EXIT_WEBVIEW = "exitWebView";
    }

    /**
     * 页面方向类型
     */
    public static class Orientation {
        public final static String PORTRAIT = "portrait";
        public final static String LANDSCAPE = "landscape";
    }

    /**
     * 配置选项
     */
    public static class Option {
        public final static String CLOSE = "close";
        public final static String TOAST = "toast";
    }
}
