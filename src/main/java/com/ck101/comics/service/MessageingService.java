/*
 * Turns each Firebase push message into a system notification that opens the message's link.
 * onMessageReceived takes the "link" data value and the notification body, each empty when absent,
 * and passes them to showNotification. That method builds an ACTION_VIEW intent for the link,
 * wraps it in an immutable PendingIntent and posts a notification titled with the app name.
 */
package com.ck101.comics.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ck101.comics.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MessageingService extends FirebaseMessagingService {

    /**
     * Reset for each message, so a message without a link or a notification shows none from an
     * earlier message handled by this instance.
     */
    private String body = "";
    private String link = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        body = "";
        link = "";
        if (remoteMessage.getData().get("link") != null) {
            link = remoteMessage.getData().get("link");
        }
        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
        }

        showNotification(body, link);
    }

    private void showNotification(String body, String link) {

        // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. A fresh id each time keeps
        // a new notification from replacing an earlier one, unless the two ids happen to match.
        int id = new Random().nextInt(8999) + 1000;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));

        // The request code is always 0, but intents with different link data compare unequal, so
        // each link gets its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_notification);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later drop a notification that names no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id leaves it in place, so
            // repeating this on every message has no further effect.
            notificationManager.createNotificationChannel(new NotificationChannel("push",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId("push");
        }

        notificationManager.notify(id, notificationBuilder.build());
    }
}
