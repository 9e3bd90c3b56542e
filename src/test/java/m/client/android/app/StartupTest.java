package m.client.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import m.client.android.app.activity.MBrowser;
import m.client.android.app.implementation.ExtendApplication;

@RunWith(StartRun.Host.class)
public class StartupTest {

	@Test
	public void launcherOpensTheMainPageScreenOnTheStartPage() {
		StartRun run = new StartRun();
		Activity top = run.start();

		assertTrue(top instanceof MBrowser);
		assertTrue(MBrowser.initialized);
		assertEquals("file:///android_asset/res/www/html/index.html", ((MBrowser) top).mainWebView.getName());
		assertTrue(run.printed(), run.printed().contains("page file:///android_asset/res/www/html/index.html"));
		assertEquals(DBApplication.getInstance(), top.getApplication());
		assertTrue(run.printed(), run.printed().contains("provider androidx.startup.InitializationProvider up"));
		assertTrue(run.printed(), run.printed().contains("onfakefinder fail(Application startRemoteAppLoopService)401"));
	}

	@Test
	public void deniedPermissionShowsTheAppsPermissionDialog() {
		StartRun run = new StartRun();
		run.denied = Arrays.asList("android.permission.READ_MEDIA_IMAGES");
		Activity top = run.start();

		assertTrue(top instanceof Startup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("알림", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("권한"));
	}

	@Test
	public void deepLinkUrlIsKeptAndLoadedByTheMainPageScreen() {
		StartRun run = new StartRun();
		run.data = Uri.parse("idongbusmart://start?url=https%3A%2F%2Fm.example.com%2Fevent.html");
		Activity top = run.start();

		assertTrue(top instanceof MBrowser);
		assertTrue(run.printed(), run.printed().contains("page https://m.example.com/event.html"));
	}

	@Test
	public void pushLinkOpensOnlyAPageOfTheAppsServer() {
		MBrowser top = (MBrowser) new StartRun().start();
		Robolectric.buildActivity(Startup.class, new Intent().putExtra("pushLink", "https://m.example.com/event.html")).create();
		assertNotEquals("https://m.example.com/event.html", shadowOf(top.mainWebView).getLastLoadedUrl());
		Robolectric.buildActivity(Startup.class, new Intent().putExtra("pushLink", ExtendApplication.SERVER_URL + "/event.html")).create();
		assertEquals(ExtendApplication.SERVER_URL + "/event.html", shadowOf(top.mainWebView).getLastLoadedUrl());
	}
}
