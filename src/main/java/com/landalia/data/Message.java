/*
 * Plain field holder for one message row, which MessageDB.insert writes column by column.
 */
package com.landalia.data;

/**
 * A text message from a camera or user.
 */
public class Message {
    public String activeUser;
    public String fromId;
    public String toId;
    public String msg;
    public String msgTime;
    public String msgFlag;
    public String msgState;
}
