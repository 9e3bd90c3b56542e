package com.nortevia.xecure.yessign;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ConnectToYessignAppTest {

	/**
	 * The export reads the certificate from the core; the push to the CA app waits for the CA's
	 * signed list of trusted apps, which no test can sign, so the export ends refused.
	 */
	@Test
	public void exportReadsCertificateAndStopsAtTrustedAppList() throws Exception {
		setUpCore();
		install(CoreWrapper.MEDIA_APPDATA, "Park Minsu", rsa());
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		System.setProperty("xecure.yessign.server", "http://127.0.0.1:" + closedPort);

		String[] detail = CertMgr.getInstance().getCertTree(CoreWrapper.MEDIA_APPDATA, 2, 0, 0, "", null).split("\t", -1);
		Intent intent = new Intent().putExtra("ChoiceAction", 0)
				.putExtra(ConnectToYessignApp.mMediaIDKey, CoreWrapper.MEDIA_APPDATA)
				.putExtra(ConnectToYessignApp.mSelectedCertDataKey, detail);
		ActivityController<ConnectToYessignApp> c = Robolectric.buildActivity(ConnectToYessignApp.class, intent).setup();
		for (int i = 0; i < 500 && !c.get().isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(ShadowToast.showedToast("공용앱이 XecureSmart로부터 인증서 가져오기(요청)\n결과:00\n서명용인증서:"
				+ "CN=Park Minsu,OU=personal,O=TestCA,C=KR"));
		assertTrue(c.get().isFinishing());
		assertEquals(ConnectToYessignApp.RESULT_EXPORT_CERTIFICATE_FAIL, shadowOf(c.get()).getResultCode());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
