package com.nortevia.xecure.ui.crypto;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XecureSmartConfigTest {

	/** The settings screen stores its switches; the PKCS#11 token screen refuses without a token. */
	@Test
	public void configStoresSwitchesAndTokenLoginRefuses() throws Exception {
		setUpCore();
		XecureSmartConfig config = Robolectric.buildActivity(XecureSmartConfig.class).setup().get();
		ToggleButton verify = (ToggleButton) config.findViewById(R.id.verify_cert_destroy_config_btn);
		boolean before = verify.isChecked();
		verify.performClick();
		assertEquals(before ? 0 : 1, new ConfigMgr().getValidChkMode());

		PKCS11Password token = Robolectric.buildActivity(PKCS11Password.class).setup().get();
		((TextView) token.findViewById(R.id.input_password_edittext)).setText(PASSWORD);
		token.findViewById(R.id.input_password_ok_btn).performClick();
		assertFalse(token.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(token).getResultCode());
	}
}
