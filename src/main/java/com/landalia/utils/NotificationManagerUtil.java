/*
 * Posts system messages as status-bar notifications through a lazily created shared instance. The
 * NotificationManager is obtained once from the application context and held statically. Each
 * notification's title, text and ticker come from the message's title, summary and content, and
 * tapping it opens SysMsgActivity. Notifications are keyed by message id, so a repeated id
 * replaces the earlier one.
 */
package com.landalia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.message.SystemMessage;
import com.landalia.activity.SysMsgActivity;
import com.landalia.global.MyApp;
import com.liveeye.R;

public class NotificationManagerUtil {
    public static NotificationManagerUtil notificationManagerUtil;
    static NotificationManager notificationManager;
    int count;

    /**
     * Creates the instance on the first call. The public constructor also allows other instances,
     * and all of them share the one static manager.
     */
    static public NotificationManagerUtil getInstance() {
        if (notificationManagerUtil == null) {
            notificationManagerUtil = new NotificationManagerUtil();
        }
        return notificationManagerUtil;
    }

    public NotificationManagerUtil() {
        getNotificationManager();
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)MyApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showNotification(SystemMessage systemMessage){
        NotificationCompat.Builder bl = new NotificationCompat.Builder(MyApp.app);
        bl.setContentTitle(systemMessage.getTitle());
        bl.setContentText(systemMessage.getSummary());
        bl.setTicker(systemMessage.getContent());
        bl.setSmallIcon(R.mipmap.ic_launcher);

        Intent intent = new Intent(MyApp.app, SysMsgActivity.class);
        // FLAG_UPDATE_CURRENT reuses any earlier pending intent with request code 0, so all
        // notifications open the same activity.
        PendingIntent pi = PendingIntent.getActivity(MyApp.app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bl.setContentIntent(pi);
        bl.setAutoCancel(false);
        bl.setOngoing(true);
        bl.setDefaults(Notification.DEFAULT_SOUND);
        Notification notification = bl.build();
        notification.flags= Notification.FLAG_AUTO_CANCEL;

        // The message id must parse as an int. A non-numeric id throws NumberFormatException, and
        // nothing is posted.
        notificationManager.notify(Integer.parseInt(systemMessage.getMesgId()), notification);
        count ++;
    }

}
