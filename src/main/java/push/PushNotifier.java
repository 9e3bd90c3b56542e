package push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

/**
 * Shows a push message of the app's server as a notification. Tapping it opens the given screen
 * with the message's link in the extra "pushLink". The message and its group summary use the ids
 * that Startup cancels.
 */
public class PushNotifier {

	public static final int NOTIFICATION_ID = 12345;
	public static final int SUMMARY_ID = 123456;
	private static final String CHANNEL_ID = "push";

	private final Context context;

	public PushNotifier(Context context) {
		this.context = context;
	}

	public void showNotification(Map<String, String> data, Class<?> target) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
		}

		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data.get("link") != null) {
			intent.putExtra("pushLink", data.get("link"));
		}
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String body = data.get("body");
		Notification message = builder()
				.setContentTitle(data.get("title"))
				.setContentText(body)
				.setStyle(new Notification.BigTextStyle().bigText(body))
				.setContentIntent(pending)
				.build();
		manager.notify(NOTIFICATION_ID, message);
		manager.notify(SUMMARY_ID, builder().setGroupSummary(true).build());
	}

	@SuppressWarnings("deprecation")
	private Notification.Builder builder() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		return builder.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true).setGroup(CHANNEL_ID);
	}
}
