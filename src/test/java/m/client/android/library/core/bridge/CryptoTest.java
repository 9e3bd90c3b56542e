package m.client.android.library.core.bridge;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	/** The page key comes from the native license library; without it nothing is encrypted. */
	@Test
	public void encryptionStopsWithoutTheLicenseKey() {
		InterfaceJavascript bridge = new PageScreen(PageScreen.START).bridge;
		assertNull(AppConfig.getInstance().licenseSalt);
		assertThrows(NullPointerException.class, () -> bridge.wnEncryptString("plain"));
		assertThrows(NullPointerException.class, () -> bridge.wn2EncryptString("0123456789abcdef", "fedcba9876543210", "plain"));
	}
}
