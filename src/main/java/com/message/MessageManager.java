/*
 * Keeps one in-memory, newest-first list of system and share messages for the current user, loaded
 * from DataManager storage and kept in step with it. The list is static, so every MessageManager
 * shares it, and each constructor call clears it and reloads it. Add and remove calls first check
 * the list using BaseMessage.equals (id plus type), then write to storage, change the list and,
 * for adds, re-sort. New messages also raise a notification or an app broadcast, depending on the
 * message type and on whether the app is in the background.
 */
package com.message;

import android.content.Intent;
import android.text.TextUtils;

import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.NotificationManagerUtil;
import com.landalia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息管理类
 */
public class MessageManager {

    private static List<SystemMessage> sysMessages = new ArrayList<>();
    private static List<ShareMessage> shareMessages = new ArrayList<>();
    /**
     * Shared by all instances, and getMessages hands out this live list.
     */
    private static List<BaseMessage> messages = new ArrayList<>();
    public static MessageManager instance;
    /**
     * Cached result, refreshed on every isAllRead call.
     */
    private boolean allRead = true;

    /**
     * 获取消息管理类的实例
     *
     * @return MessageManager
     */
    public static MessageManager getInstance() {

        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * 构造方法
     */
    public MessageManager() {
        // Without a current user number nothing is loaded and the list is empty.
        if(sysMessages != null){
            sysMessages.clear();
        }
        if(messages != null){
            messages.clear();
        }
        if (!TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            // System messages load first and share messages after, but the sort below sets the
            // final order by receive time.
            sysMessages = DataManager.findSysMessageByActiveUser(MyApp.app, NpcCommon.mThreeNum);
            messages.addAll(sysMessages);
            List<ShareMessage> shareMessageList = DataManager.findShareMessageByActiveUser(MyApp.app, NpcCommon.mThreeNum);
            messages.addAll(shareMessageList);
            // Expired entries are deleted from storage before sorting, so they never reach
            // callers.
            removeExpiredMessages();
            Collections.sort(messages);
        }
    }

    /**
     * 添加消息
     *
     * @param message 消息对象
     */
    public synchronized void addMessage(BaseMessage message) {
        // Duplicates (same id and type) are ignored entirely, with no storage write and no
        // broadcast.
        if (!messages.contains(message)) {
            if (message.getMsgType() == 1) {
                //系统消息
                SystemMessage systemMessage = (SystemMessage) message;
                DataManager.insertSysMessage(MyApp.app, systemMessage);
                messages.add(message);
                // In the background, only show option "2" leads to a system notification; in the
                // foreground, only option "1" sends the popup broadcast.
                if (Utils.isBackground(MyApp.app)) {
                    if (systemMessage.getShowOption().equals("2")) {
                        long lastTime = SharedPreferencesManager.getInstance().getSystemCenterTime(MyApp.app);
                        // Gap between this message and the last notified one. For example,
                        // last=10000 and new=11500 give 1500, which falls within 2000 ms, so no
                        // notification is shown and the stored time stays 10000.
                        long curTime = message.getRecieveTime() - lastTime;
                        if (curTime > 2000 || curTime < -2000) {
                            NotificationManagerUtil.getInstance().showNotification(systemMessage);
                            // Records the time of this message, not the current clock, as the new
                            // reference for the 2000 ms window.
                            SharedPreferencesManager.getInstance().putSystemCenterTime(MyApp.app, message.getRecieveTime());
                        }
                    }
                } else {
                    if (systemMessage.getShowOption().equals("1")) {
                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.SHOW_SYSTEM_MESSAGE_POPUP");
                        intent.putExtra("SystemMesgCenter", message);
                        MyApp.app.sendBroadcast(intent);
                    }

                }

            } else if (message.getMsgType() == 2) {
                //分享消息
                ShareMessage shareMessage = (ShareMessage) message;
                DataManager.insertShareMessage(MyApp.app, shareMessage);
                messages.add(message);
                Intent intent = new Intent();
                intent.setAction("SHARE_MESSAGE");
                intent.putExtra("shareMsg", message);
                MyApp.app.sendBroadcast(intent);
            }

            // Runs even when msgType is neither 1 nor 2, although nothing was added in that case.
            Collections.sort(messages);
        }
    }

    /**
     * Builds a share message locally rather than receiving it. The id comes from the recieveTime
     * argument, but the receive time is set to the current clock.
     */
    public void addLocalShareMessage(long recieveTime, String deviceName, String deviceId,
                                     String remoteAcc) {
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setActiveUser(NpcCommon.mThreeNum);
        shareMessage.setMesgId(String.valueOf(recieveTime));
        // setShareName and setShareDetail also fill the title and summary of the message.
        shareMessage.setShareName(deviceName);
        shareMessage.setShareDetail(deviceId);
        shareMessage.setShareExtra(remoteAcc);
        shareMessage.setMsgType(2);
        shareMessage.setShareOption(ShareMessage.FLAG_ON);
        shareMessage.setRecieveTime(System.currentTimeMillis());
        shareMessage.setRead(0);
        shareMessage.setTopicType("1");
        addMessage(shareMessage);
        // This refresh broadcast is sent even when addMessage skipped the message as a duplicate.
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_REFRESH_SYSTEM_MESSAGE");
        intent.putExtra("SystemMesgCenter", shareMessage);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * 删除消息
     *
     * @param message 消息对象
     */
    public synchronized void removeMessage(BaseMessage message) {
        if (messages.contains(message)) {

            if (message.getMsgType() == 1) {
                //系统消息
                DataManager.deleteSysMessage(MyApp.app, message.getMesgId());
                // Removal matches by id and type, so the argument need not be the same object as
                // the stored entry.
                messages.remove(message);

            } else if (message.getMsgType() == 2) {
                //分享消息
                DataManager.deleteShareMessage(MyApp.app, message.getMesgId());
                messages.remove(message);
            }
        }
    }

    /**
     * 更新消息阅读状态
     */
    public synchronized void updateReadState(BaseMessage message) {
        if (messages.contains(message)) {
            if (message.getMsgType() == 1) {
                DataManager.updateSysMessageReadState(MyApp.app, (SystemMessage) message);
            } else if (message.getMsgType() == 2) {
                DataManager.updateShareMessageReadState(MyApp.app, (ShareMessage) message);
            }
        }
    }

    /**
     * 获取一个未读的弹出系统消息
     */
    public synchronized SystemMessage getUnreadSystemMessage() {
        SystemMessage systemMessage = null;
        // The list is sorted newest first, so the first match is the newest unread popup message
        // that is marked to show.
        for (BaseMessage message : messages) {
            if (message.getMsgType() == 1) {
                SystemMessage sysMsg = (SystemMessage) message;
                if (sysMsg.getShowOption().equals("1") &&
                        sysMsg.getShow() == 1 && !sysMsg.isRead()) {
                    systemMessage = sysMsg;
                    break;
                }
            }
        }
        return systemMessage;
    }

    /**
     * 获取一个未读的分享消息
     */
    public synchronized ShareMessage getUnreadShareMessage() {
        ShareMessage shareMessage = null;
        for (BaseMessage message : messages) {
            if (message.getMsgType() == 2) {
                shareMessage = (ShareMessage) message;
                if (!shareMessage.isRead() && shareMessage.getShareOption().equals(ShareMessage.FLAG_ON)) {
                    break;
                } else {
                    // Reset so that a non-matching share message is not returned when the loop
                    // ends without a match.
                    shareMessage = null;
                }
            }
        }
        return shareMessage;
    }

    /**
     * 根据消息Id获取系统消息
     */
    public synchronized SystemMessage getSystemMessageById(String id) {
        SystemMessage systemMessage = null;
        for (BaseMessage message : messages) {
            // Ids are compared together with the type, because the same id may exist under both
            // types.
            if (message.getMsgType() == 1 &&
                    message.getMesgId().equals(id)) {
                systemMessage = (SystemMessage) message;
                break;
            }
        }
        return systemMessage;
    }

    /**
     * 根据消息Id获取分享消息
     */
    public synchronized ShareMessage getShareMessageById(String id) {
        ShareMessage shareMessage = null;
        for (BaseMessage message : messages) {
            if (message.getMsgType() == 2 &&
                    message.getMesgId().equals(id)) {
                shareMessage = (ShareMessage) message;
                break;
            }
        }
        return shareMessage;
    }

    public List<BaseMessage> getMessages() {
        return messages;
    }

    /**
     * 判断是否所有消息都阅读了
     */
    public boolean isAllRead() {
        updateAllRead();
        return allRead;
    }

    public synchronized void updateAllRead() {
        allRead = true;
        // An empty list counts as all read.
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                BaseMessage msg = messages.get(i);
                if (!msg.isRead()) {
                    allRead = false;
                    break;
                }
            }
        } else {
            allRead = true;
        }
    }

    // 移除过期消息：30天
    private void removeExpiredMessages() {
        long curTime = System.currentTimeMillis();
        List<BaseMessage> expiredMessages = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            BaseMessage msg = messages.get(i);
            long time = curTime - msg.getRecieveTime();
            // The long literal keeps the product 30 days = 2,592,000,000 ms from overflowing int.
            // A message exactly 30 days old already counts as expired.
            if (time >= 30L * 24 * 60 * 60 * 1000) {
                if (msg.getMsgType() == 1) {
                    DataManager.deleteSysMessage(MyApp.app, msg.getMesgId());
                    expiredMessages.add(msg);
                } else if (msg.getMsgType() == 2) {
                    DataManager.deleteShareMessage(MyApp.app, msg.getMesgId());
                    expiredMessages.add(msg);
                }
            }
        }
        // Removal happens after the loop, so the indexed iteration never sees shifted positions.
        messages.removeAll(expiredMessages);
    }
}
