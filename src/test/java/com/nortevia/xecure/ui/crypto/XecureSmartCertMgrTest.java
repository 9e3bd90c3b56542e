package com.nortevia.xecure.ui.crypto;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XecureSmartCertMgrTest {

	private String dn;
	private XecureSmartCertMgrUser user;

	@Before
	public void setUp() throws Exception {
		setUpCore();
		dn = install(CoreWrapper.MEDIA_APPDATA, "Kim Cheolsu", rsa());
		user = Robolectric.buildActivity(XecureSmartCertMgrUser.class).setup().get();
	}

	private static void buttons(View aView, ArrayList<ImageButton> aOut) {
		if (aView instanceof ImageButton)
			aOut.add((ImageButton) aView);
		else if (aView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++)
				buttons(((ViewGroup) aView).getChildAt(i), aOut);
	}

	/** Clicks the certificate and returns the menu buttons: detail, delete, verify owner, change password. */
	private ArrayList<ImageButton> openMenu() {
		ListView list = user.getListView();
		shadowOf(list).performItemClick(0);
		ArrayList<ImageButton> menu = new ArrayList<ImageButton>();
		buttons(user.findViewById(R.id.xslide_panel_menu), menu);
		assertEquals(4, menu.size());
		return menu;
	}

	@Test
	public void userTabListsCertificate() {
		assertEquals(1, user.getListView().getAdapter().getCount());
	}

	@Test
	public void detailShowsSubject() {
		openMenu().get(0).performClick();
		Intent intent = shadowOf(user).getNextStartedActivity();
		XecureSmartCertDetailInfo detail = Robolectric.buildActivity(XecureSmartCertDetailInfo.class, intent).create().get();
		assertEquals(dn, ((TextView) detail.findViewById(R.id.main_msg)).getText().toString());
		assertTrue(detail.getListView().getAdapter().getCount() >= 8);
	}

	@Test
	public void detailCheckRefusesCertificateNoCATrusts() throws Exception {
		openMenu().get(0).performClick();
		XecureSmartCertDetailInfo detail = Robolectric.buildActivity(XecureSmartCertDetailInfo.class, shadowOf(user).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		TextView msg = (TextView) detail.findViewById(R.id.sub_msg1);
		for (int i = 0; i < 100 && !detail.getString(R.string.cert_detail_info_error_decorated).equals(msg.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(detail.getString(R.string.cert_detail_info_error_decorated), msg.getText().toString());
	}

	@Test
	public void changePasswordChecksOldAndStoresNew() {
		openMenu().get(3).performClick();
		Intent intent = shadowOf(user).getNextStartedActivityForResult().intent;
		XecureSmartChangePassword change = Robolectric.buildActivity(XecureSmartChangePassword.class, intent).setup().get();
		((TextView) change.findViewById(R.id.password_edittext)).setText("Wrong0pass");
		((TextView) change.findViewById(R.id.new_password_edittext)).setText("NewPass12");
		((TextView) change.findViewById(R.id.new_password_confirm_edittext)).setText("NewPass12");
		change.findViewById(R.id.top_right_button).performClick();
		assertFalse(change.isFinishing());

		((TextView) change.findViewById(R.id.password_edittext)).setText(PASSWORD);
		((TextView) change.findViewById(R.id.new_password_edittext)).setText("short1");
		((TextView) change.findViewById(R.id.new_password_confirm_edittext)).setText("short1");
		change.findViewById(R.id.top_right_button).performClick();
		assertEquals(change.getString(R.string.password_length_error), ((TextView) change.findViewById(R.id.top_desc_text)).getText().toString());

		((TextView) change.findViewById(R.id.password_edittext)).setText(PASSWORD);
		((TextView) change.findViewById(R.id.new_password_edittext)).setText("NewPass12");
		((TextView) change.findViewById(R.id.new_password_confirm_edittext)).setText("NewPass12");
		change.findViewById(R.id.top_right_button).performClick();
		assertTrue(change.isFinishing());
		assertEquals(0, CertMgr.getInstance().verifyPassword(CoreWrapper.MEDIA_APPDATA, 14, dn, "NewPass12"));
		assertNotEquals(0, CertMgr.getInstance().verifyPassword(CoreWrapper.MEDIA_APPDATA, 14, dn, PASSWORD));
	}

	@Test
	public void deleteAfterConfirmEmptiesList() {
		openMenu().get(1).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, user.getListView().getAdapter().getCount());
		assertEquals("", CertMgr.getInstance().getCertTree(CoreWrapper.MEDIA_APPDATA, 2, 0, 5, "", null));
	}
}
