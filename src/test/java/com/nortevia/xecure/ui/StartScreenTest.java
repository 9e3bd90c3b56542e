package com.nortevia.xecure.ui;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.nortevia.sample.R;
import com.nortevia.xecure.XApplication;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.ui.browser.TBrowser;
import com.nortevia.xecure.util.XUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/** The splash installs the core configuration, then opens the browser, which offers the XecureWeb API to its pages. */
	@Test
	public void startInstallsCoreAndBrowserRegistersXecureWeb() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XApplication.setContext(app);
		CoreWrapper.finish();
		assertTrue(XUtil.checkResourcesUpdate(app));

		Robolectric.buildActivity(StartScreen.class).setup();
		Intent browser = nextStarted(app);
		assertEquals(TBrowser.class.getName(), browser.getComponent().getClassName());
		assertTrue(CoreWrapper.isInitialized());
		assertFalse(XUtil.checkResourcesUpdate(app));

		// the host app's launcher, which the browser hands over to
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = app.getPackageName();
		info.activityInfo.name = StartScreen.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);

		TBrowser tbrowser = Robolectric.buildActivity(TBrowser.class, browser).setup().get();
		WebView web = (WebView) tbrowser.findViewById(R.id.browser);
		assertTrue(shadowOf(web).getJavascriptInterface("XecureWeb") instanceof XecureSmart);
	}
}
