package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/** Notifications of the scan: scan running, results. */
public final class NotificationHelper {
    static final String CHANNEL_ID = "mvaccine";

    public static Notification buildNotification(Context context, PendingIntent intent, String ticker, String title, String text,
                                                 int icon, boolean ongoing, boolean highPriority) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        highPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setTicker(ticker).setContentTitle(title).setContentText(text).setSmallIcon(icon)
                .setContentIntent(intent).setOngoing(ongoing).setAutoCancel(!ongoing);
        return builder.build();
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /** posts notice {@code id} saying the scan is finished */
    public static void show(Activity activity, int id) {
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, buildNotification(activity, null, label, label, "", activity.getApplicationInfo().icon, false, false));
    }

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
