package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageDataTest {

	@Test
	public void parametersVariablesAndStoredVariablesAreReadBack() throws Exception {
		InterfaceJavascript bridge = new PageScreen(PageScreen.START).bridge;

		bridge.wnPutParameter("name", "kim");
		bridge.wnSetParameter("age", "30");
		assertEquals("kim", bridge.wnGetParameter("name"));
		bridge.wnRemoveParameter("name");
		assertEquals("", bridge.wnGetParameter("name"));
		JSONObject params = new JSONObject(bridge.wnListAllParameters());
		assertEquals("30", params.getJSONObject("values").getString("age"));

		bridge.wnSetVariable("token", "t1");
		assertEquals("t1", bridge.wnGetVariable("token"));
		assertEquals("t1", new JSONObject(bridge.wnListAllVariables()).getJSONObject("values").getString("token"));
		bridge.wnResetAllVariables();
		assertEquals("", bridge.wnGetVariable("token"));

		bridge.wnSetVariableToStorage("saved", "s1");
		assertEquals("s1", bridge.wnGetVariableFromStorage("saved"));
		bridge.wn2DataRemoveStorage("saved");
		assertEquals("", bridge.wnGetVariableFromStorage("saved"));
	}
}
