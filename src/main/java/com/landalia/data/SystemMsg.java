/*
 * Plain mutable holder for one message: ids, title, content, read flag, time, link and picture
 * data.
 */
package com.landalia.data;

public class SystemMsg {
    public String msgId;
    public String active_user;
    public String content;
    public int isRead;
    public String time;
    public String title;
    public int id;
    public String url;
    public byte[] pictrue;
    public String pictrue_url;

}
