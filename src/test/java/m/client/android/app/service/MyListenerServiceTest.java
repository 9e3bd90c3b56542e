package m.client.android.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pririra.service.callquest.infopush.IPELockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PushIntentHandler;
import m.client.android.app.Startup;

/** A push data message arriving at the FCM service (A16). */
@RunWith(RobolectricTestRunner.class)
public class MyListenerServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private void deliver(Intent message) {
		Robolectric.buildService(MyListenerService.class,
				message.setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT)).create().startCommand(0, 1);
	}

	@Test
	public void serverMessageBecomesANotificationThatOpensStartupWithItsLink() {
		deliver(new Intent().putExtra("reportID", "r1").putExtra("title", "Notice")
				.putExtra("body", "new%20event").putExtra("link", "https://m.example.com/event.html"));
		Notification shown = shadowOf(manager).getNotification(12345);
		assertEquals("Notice", shadowOf(shown).getContentTitle());
		assertEquals("new event", shadowOf(shown).getContentText());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Startup.class.getName(), open.getComponent().getClassName());
		assertEquals("https://m.example.com/event.html", open.getStringExtra("pushLink"));
		assertEquals(2, shadowOf(manager).size());
	}

	@Test
	public void launcherMessageGoesToTheLauncherAndOthersAreDropped() {
		deliver(new Intent().putExtra(PushIntentHandler.KEY_KIND, PushIntentHandler.KIND_INFO));
		assertEquals(IPELockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		deliver(new Intent().putExtra("other", "x"));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(manager).size());
	}
}
