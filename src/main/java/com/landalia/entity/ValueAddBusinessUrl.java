package com.landalia.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 我们为增值业务提供了分享出去的URL链接. 这个类解析这个url. 例如解析 如下URL:
 * http://vas.example/?XX105E62371-consoletion
 * 取出序列号(去掉参数串的前两个字符) 和运营商的id consoletion. 其中id和序列号用连接符"-" 分开.
 * 如果有多个连接符号 只读取第一个连接符号之后的内容.
 * 序列号还有id 缺一则不是增值业务的URL
 */

public class ValueAddBusinessUrl implements Serializable{

    /**
     * 常量:本程序支持的URL 开头部分(只含开头部分).
     */
    public final static String URL = "http://vas.example/?";

    //参数串分隔符号'&'.
    /**
     * 例如 http://vas.example/?XX105E62371-consoletion&D=#605F6867?. 中的
     * D=#605F6867?. D为key.
     */
    public static final String KEY_D = "D";


    private String url = "";
    //序列号
    private String serialNumber = "";
    //id
    private String id = "";


    /**
     * 输入带解析的URL
     *
     * @param url 如 http://vas.example/?XX105E62371-consoletion&D=#605F6867?.
     */
    public ValueAddBusinessUrl(String url) {

        this.url = url;
        analyzeUrl();
    }

    private void analyzeUrl() {
        //先取出 序列号和id
        int pos = url.indexOf("?");
        String paramString = url;
        // Everything after the first '?' is kept, so a later '?' in the value after D= does not
        // move the cut point. With no '?' at all, pos is -1 and the whole url is kept.
        paramString = paramString.substring(pos + 1);

        // The parse only runs when the URL starts with the supported prefix. Otherwise
        // serialNumber and id stay empty, and isValueAddBusinessUrl() returns false.
        if (url.startsWith(URL)) {
            String[] paramPair = paramString.split("&");
            if (paramPair.length > 0) {
                String[] serialNumAndId = paramPair[0].split("-");
                //如果有序列号和id
                if (serialNumAndId.length >= 2) {
                    // The first two characters are dropped, so the serial keeps the rest. For
                    // example, "XX105E62371" gives "105E62371". Text of length 2 or less leaves
                    // the serial empty.
                    if (serialNumAndId[0].length() >= 3) {
                        this.serialNumber = serialNumAndId[0].substring(2,
                                serialNumAndId[0].length());
                    }
                    // Only the part between the first and second '-' is used. For example,
                    // "XX1-a-b" gives the id "a".
                    this.id = serialNumAndId[1];
                } else if (serialNumAndId.length == 1) {//如果只有序列号
                    if (serialNumAndId[0].length() >= 3) {
                        this.serialNumber = serialNumAndId[0].substring(2,
                                serialNumAndId[0].length());
                    }
                }

            }

        }

    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 检测本url是否是本程序支持的增值业务url.必须有序列号和id号的url才会支持.
     *
     * @return true表示支持. false 表示不支持.
     */
    public boolean isValueAddBusinessUrl() {
        // Both parts must be non-empty. A URL with only a serial part is not accepted.
        if (!TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(id)) {
            return true;
        }
        return false;
    }
}
