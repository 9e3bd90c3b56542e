package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.PageUtils;

@RunWith(RobolectricTestRunner.class)
public class LocaleTest {

	@Test
	public void pageSetsKoreanThenEnglishAndReadsEachBack() {
		PageScreen screen = new PageScreen(PageScreen.START);

		assertTrue(screen.bridge.wn2LocaleSet("ko").endsWith("/res/locales/ko/lang.js"));
		assertEquals("ko", screen.bridge.wn2LocaleGet());
		assertTrue(screen.bridge.wnSetLocale("en").endsWith("/res/locales/en/lang.js"));
		assertEquals("en", screen.bridge.wnGetLocale());
	}

	@Test
	public void localeWithoutItsFileFallsBackToTheDefaultOne() {
		PageScreen screen = new PageScreen(PageScreen.START);
		String before = screen.bridge.wn2LocaleGet();

		String path = screen.bridge.wn2LocaleSet("fr-fr");

		assertTrue(path, path.endsWith("/res/locales/lang.js"));
		assertEquals(before, screen.bridge.wnGetLocale());
		assertEquals(before.split("-")[0], PageUtils.getPoperaPreference("CF_SAVED_LOCALE_LANG", screen.activity));
	}
}
