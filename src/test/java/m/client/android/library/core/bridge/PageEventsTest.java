package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/** The gallery's answer for a picked movie: one row of the media store's columns. */
	public static class PickedMovie extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(columns);
			rows.addRow(new Object[] {"/sdcard/DCIM/clip.mp4", "clip.mp4", 1700000000L, 2048L, "video/mp4"});
			return rows;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aPickedMovieIsHandedToThePageAsAMovie() {
		PageScreen screen = new PageScreen(PageScreen.START);
		Robolectric.buildContentProvider(PickedMovie.class).create("picked.test");
		screen.activity.getParameters().put("GetMedia_Callback", "cbMedia");
		screen.activity.onActivityResult(61466, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.test/1")));
		String script = lastScript(screen);
		assertTrue(script, script.startsWith("javascript:cbMedia( {\"status\":\"\",\"files\":[{\"type\":\"MOVIE\""));
	}
}
