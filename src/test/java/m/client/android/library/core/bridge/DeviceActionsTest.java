package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {

	@Test
	public void telSmsAndMailIntentsAreSent() {
		PageScreen screen = new PageScreen(PageScreen.START);

		screen.bridge.wnCallPhone("0212345678");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:0212345678", dial.getDataString());

		screen.bridge.wnDirectTel("0212345678");
		assertEquals("android.intent.action.CALL", shadowOf(screen.activity).getNextStartedActivity().getAction());

		screen.bridge.wnSendSms("{\"phoneNumbers\":[\"01011112222\",\"01033334444\"]}", "hello");
		Intent sms = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals("smsto:01011112222;01033334444;", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));

		screen.bridge.wnMailTo("{\"to\":[\"a@example.com\"]}", "title", "body");
		Intent mail = shadowOf(screen.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void badNumberListSendsNothing() {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.bridge.wnSendSms("not json", "hello");
		assertNull(shadowOf(screen.activity).getNextStartedActivity());
	}

	@Test
	public void copyingAMissingResourceZipReportsItsName() throws Exception {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.bridge.wnCopyResourceFiles("none.zip", "doc://unpacked", "0");
		String script = null;
		for (int i = 0; i < 50 && !"javascript:CBCopyResourceFiles('none.zip');".equals(script); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			script = shadowOf(screen.activity.getCurrentWebView()).getLastLoadedUrl();
		}
		assertEquals("javascript:CBCopyResourceFiles('none.zip');", script);
	}
}
