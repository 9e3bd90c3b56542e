package m.client.android.library.core.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	@Test
	public void rootingCookieAndExitCalls() {
		PageScreen screen = new PageScreen(PageScreen.START);
		assertFalse(screen.bridge.wnRootingCheck("Y"));

		screen.bridge.wnUsingHttpCookie(false);
		assertFalse(AppConfig.getInstance().httpCookieUsed);

		screen.bridge.wnExitProgram();
		assertTrue(screen.activity.isFinishing());
	}
}
