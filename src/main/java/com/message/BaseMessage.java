/*
 * Holds the fields shared by system messages and share messages, and defines ordering and identity
 * for both. compareTo delegates to compareRecieveTime, so sorting a list of messages puts the
 * newest receive time first. equals treats two messages as the same when both mesgId and msgType
 * match. MessageManager relies on these rules for its contains, remove and sort calls.
 */
package com.message;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 系统消息和分享消息的父类
 */
public class BaseMessage implements Serializable, Comparable {
    private long recieveTime;   // 接收消息的时间
    private int read;        // 消息是否阅读
    private int show;        // 是否显示该消息
    private String topicType;   // 消息类型
    private String title;       // 消息标题
    private String summary;     // 消息的描述
    private String content;     // 消息的内容
    private int msgType;        // 消息的类型(1-系统消息；2-分享消息)
    private String mesgId;      // 消息的ID

    @Override
    public int compareTo(Object another) {
        // Casts without a type check, so every element in a sorted list must be a BaseMessage.
        BaseMessage newMsg = (BaseMessage) another;
        return compareRecieveTime(newMsg);
    }

    public long getRecieveTime() {
        return recieveTime;
    }

    public void setRecieveTime(long recieveTime) {
        this.recieveTime = recieveTime;
    }

    /**
     * Only the value 1 counts as read, so 0 or any other stored value reads as unread.
     */
    public boolean isRead() {
        return read == 1;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getRead() {
        return read;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getTopicType() {
        // A missing value, an empty value or the literal text "null" all fall back to topic type
        // "1".
        if (TextUtils.isEmpty(topicType) || "null".equals(topicType)) {
            return "1";
        }
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMesgId() {
        return mesgId;
    }

    public void setMesgId(String mesgId) {
        this.mesgId = mesgId;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "recieveTime=" + recieveTime +  // 接收消息的时间
                ", isRead=" + read +       // 消息是否阅读
                ", isShow=" + show +       // 是否显示该消息
                ", topicType='" + topicType + '\'' + // 消息类型
                ", title='" + title + '\'' +         // 消息标题
                ", summary='" + summary + '\'' +     // 消息的描述
                ", content='" + content + '\'' +     // 消息的内容
                ", msgType=" + msgType +    // 消息的类型(1-系统消息；2-分享消息)
                ", mesgId='" + mesgId + '\'' +       // 消息的ID
                '}';
    }

    /**
     * Returns 1 when the other message is newer, which reverses natural time order. For example,
     * this=100 and other=200 give 1, so this sorts after the other and the list runs newest first.
     * Equal times give 0.
     */
    public int compareRecieveTime(BaseMessage newMsg) {
        int result = 0;
        long newTime = newMsg.getRecieveTime();
        long oldTime = getRecieveTime();
        if (newTime > oldTime) {
            result = 1;
        } else if (newTime < oldTime) {
            result = -1;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Identity ignores receive time and content; the same id under type 1 and type 2 counts as
        // two different messages.
        BaseMessage oldMsg = (BaseMessage) o;
        return oldMsg.getMesgId().equals(getMesgId()) && oldMsg.getMsgType() == getMsgType();
    }
}
