package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.AppConfig;
import app.config.ParameterMap;
import m.client.android.app.BaseActivity;
import navigation.PageStack;

@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {

	@Test
	public void pageHtmlOpensNextPageScreenAndStackReportsIt() throws Exception {
		PageScreen first = new PageScreen(PageScreen.START);
		int before = PageStack.getInstance().size();
		JSONObject answer = new JSONObject(first.bridge.wn2PageHtml("{\"url\":\"next.html\",\"param\":\"a=1\"}"));
		assertEquals("SUCCESS", answer.getString("status"));

		Intent next = shadowOf(first.activity).getNextStartedActivityForResult().intent;
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		ParameterMap params = (ParameterMap) next.getSerializableExtra("PARAMS");
		assertEquals("file:///android_asset/res/www/html/next.html", params.get("TARGET_URL"));

		PageScreen second = new PageScreen(next);
		JSONArray stack = new JSONArray(second.bridge.wn2InfoStack());
		assertEquals(before + 1, stack.length());
		assertTrue(stack.getJSONObject(before).getString("key").endsWith("html/next.html"));
		assertEquals("1", second.bridge.wnGetParameter("a"));

		second.bridge.wn2PageBack("{\"param\":\"b=2\"}");
		ShadowLooper.idleMainLooper();
		assertTrue(second.activity.isFinishing());
		assertEquals("b=2", AppConfig.getInstance().getSessionTag());
	}

	@Test
	public void badJsonAndUnknownPageAreReported() throws Exception {
		PageScreen screen = new PageScreen(PageScreen.START);
		assertEquals("FAIL", new JSONObject(screen.bridge.wn2PageHtml("not json")).getString("status"));
		assertEquals("NOT_FOUND", new JSONObject(screen.bridge.wnGetPageInPStack("nowhere.html")).getString("status"));
	}

	@Test
	public void tabPagesOpenInTheScreenAndCloseBackToTheFirst() {
		PageScreen screen = new PageScreen(PageScreen.START);
		screen.bridge.wnTabMoveToHtmlPage("tab.html", "t=1", "NONE");
		ShadowLooper.idleMainLooper();
		assertEquals("1", screen.bridge.wnGetTabPageCount());
		assertEquals("file:///android_asset/res/www/html/tab.html", screen.activity.getCurrentWebView().getName());
		assertEquals("1", screen.activity.getCurrentWebView().getParameterValue("t"));

		screen.bridge.wnTabBackPage("", "NONE");
		ShadowLooper.idleMainLooper();
		assertEquals("0", screen.bridge.wnGetTabPageCount());
		assertEquals(PageScreen.START, screen.activity.getCurrentWebView().getName());
	}
}
