package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void deviceAndAppInfoComeFromTheDeviceAndSettings() throws Exception {
		PageScreen screen = new PageScreen(PageScreen.START);

		JSONObject device = new JSONObject(screen.bridge.wn2InfoDevice());
		assertEquals(Build.MODEL, device.getString("model"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getJSONObject("os").getString("version"));

		JSONObject app = new JSONObject(screen.bridge.wn2InfoApp());
		assertEquals("idongbusmart", app.getJSONObject("manifest").getString("app_name"));
		assertEquals("com.idongbusmart", app.getJSONObject("app").getString("id"));

		assertEquals(String.valueOf(screen.activity.screenWidth), screen.bridge.wnGetDisplayWidth());
		assertEquals("file:///android_asset", new JSONObject(screen.bridge.wnGetResourcePath("APP")).getString("path"));
		assertEquals("ERROR", new JSONObject(screen.bridge.wnGetResourcePath("NONE")).getString("status"));
	}
}
