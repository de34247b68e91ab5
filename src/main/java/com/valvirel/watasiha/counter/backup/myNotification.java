/*
 * Gives a service one notification that makes it a foreground service as soon as this object is
 * built, then updates that same notification in place. A single builder is kept and reused, so
 * each notify call changes only the title and text and leaves the icon, tap action and visibility
 * set once in makeBuilder. Updates use the same id as startForeground, so they replace the
 * foreground notification rather than adding new ones.
 */
package com.valvirel.watasiha.counter.backup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valvirel.watasiha.counter.MainActivity;
import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.mylibrary.mUtil;

public class myNotification {
    private String TAG = "MyNotification";

    private NotificationCompat.Builder mBuilder;
    private Service service;
    private NotificationManagerCompat mNotificationManager;

    /**
     * Sharing this id between startForeground and notify is what makes updates overwrite the
     * foreground notification.
     */
    private static final int ONGOING_NOTIFICATION_ID = 100;

    public myNotification(Service service) {
        this.service = service;
        mNotificationManager = NotificationManagerCompat.from(service);
        mBuilder = makeBuilder();

        // Runs in the constructor, so the service is in the foreground as soon as it creates this
        // object.
        startForeGround();
    }

    private void startForeGround() {
        service.startForeground(ONGOING_NOTIFICATION_ID, mBuilder.build());
    }

    private NotificationCompat.Builder getBuilder() {
        // From Android 8 (O) a notification needs a channel; creating a channel whose id already
        // exists does not add a second one, so this is harmless on every construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channelId";
            String channelName = "channelName";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Null vibration pattern and null sound keep the repeated progress updates silent.
            channel.setVibrationPattern(null);
            channel.setSound(null, null);
            channel.setShowBadge(true);
            NotificationManager notificationManager = service.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            return new NotificationCompat.Builder(service, channelId);
        }else {
            // Below Android 8 the channel id is not used, so an empty one is enough.
            return new NotificationCompat.Builder(service, "");
        }
    }

    private NotificationCompat.Builder makeBuilder() {
        NotificationCompat.Builder builder = getBuilder();

        Intent intent = new Intent(service, MainActivity.class);
        // Tapping the notification starts MainActivity in a fresh task, clearing any activities
        // already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, mUtil.getPendingIntentFlag());

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(service.getString(R.string.app_name));
        builder.setContentText(service.getString(R.string.app_name));
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full content on the lock screen.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    public void notify(String title, String text) {
        // Only title and text change here; the reused builder keeps every other setting.
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mNotificationManager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
    }
}
