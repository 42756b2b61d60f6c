/*
 * Posts a local notification through the system NotificationManager, using the application
 * instance so callers need no Context. Both overloads create the same channel on API 26 and above,
 * attach a PendingIntent that opens MainActivity with a whichFrom extra, and post with id 0. They
 * differ only in whether a title is set. Because the id is fixed, each new notification replaces
 * any earlier one still shown.
 */
package com.lantelio.pet.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;

public class NotificationUtils {

    public static void sendLocalNotification(String title,String content) {
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
        // On API 26 and above a notification without a channel is not shown. Creating a channel
        // with an existing id leaves that channel in place, so this runs on every call.
        if(Build.VERSION.SDK_INT>= 26){
            NotificationChannel channel = new NotificationChannel("notification", "notification",NotificationManager.IMPORTANCE_DEFAULT );
            builder.setChannelId("notification");
            manager.createNotificationChannel(channel);
        }
        Intent intent= new Intent(MyApplication.getInstance(), MainActivity.class);
        // NEW_TASK is required to start an Activity from a non-Activity context. CLEAR_TOP reuses
        // an existing MainActivity and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("whichFrom","jpush");
        // 建立页面响应
        PendingIntent pi;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there. Earlier versions use FLAG_ONE_SHOT, which lets the intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        builder.setContentIntent(pi);
        builder.setSmallIcon(FlavorUtils.isHello() ? R.mipmap.img_empty : R.mipmap.notification_icon);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setStyle(new Notification.BigTextStyle().bigText(content));
        builder.setContentText(content);
        // PRIORITY_MAX takes effect only below API 26; from 26 on, the channel's
        // IMPORTANCE_DEFAULT decides how the notification is presented.
        builder.setPriority(Notification.PRIORITY_MAX);
        Notification build = builder.build();
        manager.notify(0, build);
    }

    /**
     * Same steps as the titled overload, but without setContentTitle, so only the content text
     * appears.
     */
    public static void sendLocalNotification(String content) {
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(MyApplication.getInstance());
        if(Build.VERSION.SDK_INT>= 26){
            NotificationChannel channel = new NotificationChannel("notification", "notification",NotificationManager.IMPORTANCE_DEFAULT );
            builder.setChannelId("notification");
            manager.createNotificationChannel(channel);
        }
        Intent intent= new Intent(MyApplication.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("whichFrom","jpush");
        // 建立页面响应
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        builder.setContentIntent(pi);
        builder.setSmallIcon(FlavorUtils.isHello() ? R.mipmap.img_empty : R.mipmap.notification_icon);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setStyle(new Notification.BigTextStyle().bigText(content));
        builder.setContentText(content);
        builder.setPriority(Notification.PRIORITY_MAX);
        Notification build = builder.build();
        manager.notify(0, build);
    }
}
