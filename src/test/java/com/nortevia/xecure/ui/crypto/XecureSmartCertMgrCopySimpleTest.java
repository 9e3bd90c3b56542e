package com.nortevia.xecure.ui.crypto;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreKeys;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.selvetra.icrp.ICRRelayServer;
import com.selvetra.icrp.KSICRProtocol;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.security.KeyPair;

@RunWith(RobolectricTestRunner.class)
public class XecureSmartCertMgrCopySimpleTest {

	/** The phone shows the relay's number; the PC sends the certificate under it; it lands on the SD card media. */
	@Test
	public void copyFromPcThroughRelay() throws Exception {
		setUpCore();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ICRRelayServer relay = new ICRRelayServer(port);
		EnvironmentConfig.mCertCopySimpleAddr = "127.0.0.1";
		EnvironmentConfig.mCertCopySimplePort = port;

		XecureSmartCertMgrCopySimple screen = Robolectric.buildActivity(XecureSmartCertMgrCopySimple.class).setup().get();
		TextView shown = screen.findViewById(R.id.simple_cnum);
		for (int i = 0; i < 500 && shown.getText().toString().replaceAll("\\D", "").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		String number = shown.getText().toString().replaceAll("\\D", "");
		assertEquals(12, number.length());
		screen.findViewById(R.id.top_right_button).performClick();

		KeyPair key = rsa();
		byte[] cert = cert("CN=Choi Jiwoo,OU=personal,O=TestCA,C=KR", key, null, null, 365).getEncoded();
		byte[] pri = CoreKeys.encryptKey(PrivateKeyInfo.getInstance(key.getPrivate().getEncoded()), PASSWORD.getBytes());
		assertEquals("SC202", new KSICRProtocol("127.0.0.1", port).export1(cert, pri, number).get("CODE"));

		for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("xecure_smart_result_key", -1));
		assertEquals(0, CertMgr.getInstance().verifyPassword(CoreWrapper.MEDIA_SDCARD, 14, "CN=Choi Jiwoo,OU=personal,O=TestCA,C=KR", PASSWORD));
		relay.close();
	}
}
