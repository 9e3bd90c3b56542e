/*
 * Turns scan and check outcomes into broadcasts, launches and notifications. handleIntent is the
 * entry point. When the app reports itself installed and Global.isAppToApp is false, it only
 * starts the scan screen. Otherwise, an intent with no app-to-app int extra leads to the
 * completion notification. An intent that has one has its result code broadcast through
 * sendResultBroadcast, and for six known codes it also gets a result notification. The completion
 * and result notifications each use a fixed ID, so a new one replaces the previous one of its
 * kind.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;

import strings.ResourceNames;

import com.WellaVik.mVaccine.b2b2c.StaticValues;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan;
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.service.DetectionResultSendService;
import com.solrelia.smartmedic.VLog;

public final class ActivityLauncher {
    private static final String logTag = "";

    /**
     * Looks the resource up by type and name in the app's own package at run time; getIdentifier
     * returns 0 when nothing matches, and the context.getString callers then throw
     * Resources.NotFoundException.
     */
    private static int getResourceId(Context context, String type, String name) {
        String pkg = context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /**
     * Records the code on the activity and broadcasts the same code with the first description, if
     * any.
     */
    public static void finishWithResult(Activity activity, int result, String... description) {
        activity.setResult(result);
        sendResultBroadcast(activity, result, description);
    }

    /**
     * Only description[0] is sent; further elements are ignored, and a null or empty varargs array
     * adds no description extra.
     */
    public static void sendResultBroadcast(Context context, int result, String... description) {
        String action = ResourceNames.decode("");
        Intent brIntent = new Intent();
        brIntent.setAction(action);
        brIntent.putExtra(StaticValues.decode(""), result);
        if (description != null && description.length > 0) {
            brIntent.putExtra(ResourceNames.decode(""), description[0]);
        }

        boolean sent = false;
        // Each manifest receiver of the action that belongs to this app, compared
        // case-insensitively, gets its own explicit copy; an explicit component still reaches
        // manifest receivers on Android 8 and later, where implicit broadcasts to them are
        // limited.
        for (ResolveInfo ri : context.getPackageManager().queryBroadcastReceivers(brIntent, 0)) {
            if (context.getPackageName().equalsIgnoreCase(ri.activityInfo.applicationInfo.packageName)) {
                sent = true;
                VLog.log(logTag, StaticValues.decode("") + context.getPackageName() + ResourceNames.decode("") + action);
                VLog.log(logTag, StaticValues.decode("") + ri.activityInfo.applicationInfo.packageName + ResourceNames.decode("") + ri.activityInfo.name);
                // A copy is made so that setting the component does not change brIntent, which
                // every later match copies from.
                Intent intent = new Intent(brIntent);
                intent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
                context.sendBroadcast(intent);
            }
        }
        // When no receiver in this app matched, a package-restricted broadcast is sent on an
        // action built from the package name; it carries the result code but not the description.
        if (!sent) {
            Intent brIntent2 = new Intent();
            String action2 = context.getPackageName() + StaticValues.decode("");
            brIntent2.setAction(action2);
            brIntent2.setPackage(context.getPackageName());
            brIntent2.putExtra(ResourceNames.decode(""), result);
            VLog.log(logTag, StaticValues.decode("") + action2);
            context.sendBroadcast(brIntent2);
        }
    }

    /**
     * Picks one of three launches. With no intent, it starts BackgroundScan with default extras.
     * When the intent has a given string extra set to a given value, its extras are forwarded to
     * BackgroundScan. In any other case, the intent itself is started for result with request code
     * 777.
     */
    private static void startScanActivity(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, BackgroundScan.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity, for
            // example an application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ResourceNames.decode(""), StaticValues.decode(""));
            intent.putExtra(ResourceNames.decode(""), false);
            context.startActivity(intent);
        } else if (intent.hasExtra(StaticValues.decode("")) && ResourceNames.decode("").equals(intent.getStringExtra(StaticValues.decode("")))) {
            Intent i = new Intent(context, BackgroundScan.class);
            // Any value forwarded under the same key as the boolean set just below is overwritten
            // with false.
            i.putExtras(intent.getExtras());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(ResourceNames.decode(""), false);
            context.startActivity(i);
        } else {
            ((Activity) context).startActivityForResult(intent, 777);
        }
    }

    /**
     * intent may be null; the ongoing and badge flags then default to false, and showNoti defaults
     * to true.
     */
    private static void showCompletionNotification(Context context, Intent intent, String sessionId) {
        String extraNotiOnGoing = StaticValues.decode("");
        String extraNotiHideImportance = ResourceNames.decode("");
        boolean onGoing = intent != null && intent.getBooleanExtra(extraNotiOnGoing, false);
        boolean badge = intent != null && intent.getBooleanExtra(extraNotiHideImportance, false);

        NotificationManager mgr = (NotificationManager) context.getSystemService(StaticValues.decode(""));
        // Cancelling ID 123456 first removes any earlier completion notification before the new
        // one is posted under the same ID.
        mgr.cancel(123456);


        // Channels exist only from Android 8. Recreating an existing channel updates just its name
        // and description, so changes to lights, sound or badge here do not reach devices that
        // already have the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ResourceNames.decode(""), StaticValues.decode(""), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(getResourceId(context, ResourceNames.decode(""), StaticValues.decode(""))));
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(badge);
            mgr.createNotificationChannel(channel);
        }

        int iconResaltcode;
        // ret, whether notifications are enabled, and showNoti are passed as extras to
        // ResultLogActivity, which the notification opens on tap.
        boolean ret = NotificationHelper.isEnabled(context);
        boolean showNoti = intent == null || intent.getBooleanExtra(ResourceNames.decode(""), true);

        Intent completionIntent = new Intent(context, ResultLogActivity.class);
        completionIntent.putExtra(StaticValues.decode(""), sessionId);
        completionIntent.putExtra(ResourceNames.decode(""), false);
        completionIntent.putExtra(StaticValues.decode(""), false);
        completionIntent.putExtra(ResourceNames.decode(""), false);
        completionIntent.putExtra(StaticValues.decode(""), ret);
        completionIntent.putExtra(ResourceNames.decode(""), showNoti);
        completionIntent.putExtra(StaticValues.decode(""), ResourceNames.decode(""));
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0, completionIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent sendIntent = new Intent(context, DetectionResultSendService.class);
        // DetectionResultSendService is started every time the completion notification is shown,
        // before it is posted.
        context.startService(sendIntent);

        // From API 21 a different drawable name is used for the small icon; both names are
        // resolved with getResourceId.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            iconResaltcode = getResourceId(context, StaticValues.decode(""), StaticValues.decode(""));
        else
            iconResaltcode = getResourceId(context, StaticValues.decode(""), ResourceNames.decode(""));

        String title = context.getString(getResourceId(context, StaticValues.decode(""), ResourceNames.decode("")));
        String msg = context.getString(getResourceId(context, StaticValues.decode(""), ResourceNames.decode("")));

        mgr.notify(123456, NotificationHelper.buildNotification(context, resultIntent, title, msg, msg, iconResaltcode, onGoing, badge));
    }

    /**
     * Unlike the completion path, intent must be non-null, because its extras are read directly
     * and the intent itself becomes the tap target.
     */
    private static void showResultNotification(Context context, String title, String text, Intent intent, int resultCode) {
        String extraNotiOnGoing = ResourceNames.decode("");
        String extraNotiHideImportance = StaticValues.decode("");
        boolean onGoing = intent.getBooleanExtra(extraNotiOnGoing, false);
        boolean badge = intent.getBooleanExtra(extraNotiHideImportance, false);
        NotificationManager mgr = (NotificationManager) context.getSystemService(ResourceNames.decode(""));
        mgr.cancel(481747582);

        String channelDescription = context.getString(getResourceId(context, StaticValues.decode(""), ResourceNames.decode("")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(StaticValues.decode(""), ResourceNames.decode(""), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(badge);
            mgr.createNotificationChannel(channel);
        }

        // Using resultCode as the request code keeps separate PendingIntents for different codes,
        // for example 1250 and 1260, instead of matching a single shared one.
        PendingIntent resultIntent = PendingIntent.getActivity(context, resultCode, intent, PendingIntent.FLAG_IMMUTABLE);

        int iconResaltcode;
        if (android.os.Build.VERSION.SDK_INT >= 21)
            iconResaltcode = getResourceId(context, StaticValues.decode(""), StaticValues.decode(""));
        else
            iconResaltcode = getResourceId(context, StaticValues.decode(""), ResourceNames.decode(""));

        mgr.notify(481747582, NotificationHelper.buildNotification(context, resultIntent, title, text, text, iconResaltcode, onGoing, badge));
    }

    public static void handleIntent(Context context, Intent intent) {
        // Checks whether the app's own package is installed, then combines that with
        // Global.isAppToApp to choose the scan-launch path.
        boolean isInstalled = ScanHelper.isAppInstalled(context, context.getPackageName());
        VLog.log(logTag, StaticValues.decode("") + isInstalled);
        if (isInstalled && !Global.isAppToApp) {
            VLog.log(logTag, StaticValues.decode(""));
            startScanActivity(context, intent);
            return;
        }
        if (intent == null) {
            VLog.log(logTag, ResourceNames.decode(""));
            ActivityLauncher.showCompletionNotification(context, null, StaticValues.decode(""));

            return;
        }
        // -1 is the sentinel for a missing extra and selects the completion-notification path; any
        // other value selects the result path.
        int appToApp = intent.getIntExtra(ResourceNames.decode(""), -1);

        if (appToApp == -1) {
            if (intent.hasExtra(StaticValues.decode(""))) {
                VLog.log(logTag, ResourceNames.decode(""));
                ActivityLauncher.showCompletionNotification(context, intent, intent.getStringExtra(StaticValues.decode("")));
            } else {
                VLog.log(logTag, ResourceNames.decode(""));

                // Without the session extra, an empty session ID is passed to ResultLogActivity.
                ActivityLauncher.showCompletionNotification(context, intent, "");
            }
            return;
        }

        VLog.log(logTag, StaticValues.decode(""));

        // A missing result extra yields -1; it is still broadcast, but no case below matches it,
        // so no notification follows.
        int result = intent.getIntExtra(ResourceNames.decode(""), -1);
        String resultDescription = intent.getStringExtra(StaticValues.decode(""));
        String notiTitle = intent.getStringExtra(ResourceNames.decode(""));

        sendResultBroadcast(context, result, resultDescription);

        // 1200, 1210, 1220 and 1240 share one title resource, while 1250 and 1260 each resolve
        // their own. Other codes are broadcast only. The notiTitle extra, possibly null, is shown
        // as the body text.
        switch (result) {
            case 1200:
            case 1210:
            case 1220:
            case 1240:
                ActivityLauncher.showResultNotification(context, context.getString(getResourceId(context, StaticValues.decode(""), ResourceNames.decode(""))), notiTitle, intent, result);
                break;
            case 1250:
                ActivityLauncher.showResultNotification(context, context.getString(getResourceId(context, StaticValues.decode(""), ResourceNames.decode(""))), notiTitle, intent, result);
                break;
            case 1260:
                ActivityLauncher.showResultNotification(context, context.getString(getResourceId(context, StaticValues.decode(""), ResourceNames.decode(""))), notiTitle, intent, result);
                break;
        }
    }
}
