package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import navigation.PageStack;

@RunWith(RobolectricTestRunner.class)
public class AddonTest {

	@Test
	public void commonInterfaceCallsTheExtensionClassOfTheSettings() throws Exception {
		InterfaceJavascript bridge = new PageScreen(PageScreen.START).bridge;
		assertEquals(PageStack.getInstance().size(), new JSONArray(bridge.wnCommonInterface("wn2InfoStack")).length());
		assertEquals("", bridge.wnCommonInterface("noSuchMethod", "[]"));
		assertThrows(Exception.class, () -> bridge.wnCommonInterface(null, "[]"));
	}

	@Test
	public void extendInterfaceWithoutAFittingClassAnswersEmpty() {
		InterfaceJavascript bridge = new PageScreen(PageScreen.START).bridge;
		assertEquals("", bridge.wnExtendWNInterface("anything", "{\"parameters\":[]}"));
	}
}
