package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import m.client.android.library.core.receiver.EventReceiver;

@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

	private static String lastScript(PageScreen screen) {
		ShadowLooper.idleMainLooper();
		return shadowOf(screen.activity.getCurrentWebView()).getLastLoadedUrl();
	}

	@Test
	public void lifecycleAndKeysReachThePage() {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.controller.userLeaving();
		assertEquals("javascript:onPause();", lastScript(screen));

		screen.activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(lastScript(screen).contains("onKey('{\"key\":\"volume_up\",\"event\":\"keyup\"}"));

		new EventReceiver().onReceive(screen.activity, new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals("javascript:onResume();", lastScript(screen));
	}

	@Test
	public void cancelledVoiceRecordingIsHandedToThePageCallback() {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.activity.getParameters().put("TakeVoice_Callback", "cbVoice");
		screen.activity.onActivityResult(61450, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:cbVoice({\"status\":\"FAIL\",\"error\":\"canceled\"})", lastScript(screen));
	}
}
