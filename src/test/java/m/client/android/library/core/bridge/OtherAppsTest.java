package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

	@Test
	public void installFromAssetSendsInstallIntent() throws Exception {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.bridge.wn2AppInstallFromAsset("res/www/html/index.html");

		Intent install = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void installedAppsAreFoundAndOthersNot() throws Exception {
		InterfaceJavascript bridge = new PageScreen(PageScreen.START).bridge;
		assertEquals("YES", bridge.wnCheckAppInstalled("com.idongbusmart"));
		assertEquals("NO", bridge.wnCheckAppInstalled("com.example.none"));
		assertEquals(false, new JSONObject(bridge.wn2AppsInfo("com.example.none")).getBoolean("installed"));
	}

	@Test
	public void storeLinkOpensTheMarket() {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.bridge.wnConnetToAppStore("com.example.app");
		assertEquals("market://details?id=com.example.app", shadowOf(screen.activity).getNextStartedActivity().getDataString());
	}
}
