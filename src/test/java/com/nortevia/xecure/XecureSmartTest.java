package com.nortevia.xecure;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.ui.crypto.SignCertPasswordWindow;
import com.nortevia.xecure.ui.crypto.SignCertSelectWindow;
import com.nortevia.xecure.ui.crypto.XecureSmartFileSign;
import com.nortevia.xecure.ui.crypto.XecureSmartInputVID;
import com.nortevia.xecure.ui.crypto.XecureSmartSessionDetail;
import com.nortevia.xecure.ui.crypto.XecureSmartSessionList;
import com.nortevia.xecure.ui.transkey.SignCertPasswordWindowWithTransKey;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.quarira.transkey.TransKeyActivity;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Signature;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class XecureSmartTest {

	private Application app;
	private KeyPair key;
	private String dn;

	@Before
	public void setUp() throws Exception {
		app = setUpCore();
		key = rsa();
		dn = install(CoreWrapper.MEDIA_APPDATA, "Hong Gildong", key);
	}

	/** The selection window lists the certificate; picking it and typing the password answers the blocked call. */
	private void pickCertificate(String aPassword, boolean aExpectAccepted) throws Exception {
		Intent select = nextStarted(app);
		assertEquals(SignCertSelectWindow.class.getName(), select.getComponent().getClassName());
		SignCertSelectWindow window = Robolectric.buildActivity(SignCertSelectWindow.class, select).setup().get();
		ListView list = window.getListView();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		Intent pwIntent = shadowOf(window).getNextStartedActivityForResult().intent;
		SignCertPasswordWindow pw = Robolectric.buildActivity(SignCertPasswordWindow.class, pwIntent).setup().get();
		((EditText) pw.findViewById(R.id.password_edittext)).setText(aPassword);
		((Button) pw.findViewById(R.id.top_right_button)).performClick();
		assertEquals(aExpectAccepted, pw.isFinishing());
		if (!aExpectAccepted) {
			assertEquals(CoreWrapper.getErrorMessage(CoreWrapper.ERR_WRONG_PASSWORD),
					((TextView) pw.findViewById(R.id.top_desc_text)).getText().toString());
			window.finish();
			return;
		}
		shadowOf(window).receiveResult(pwIntent, Activity.RESULT_OK, shadowOf(pw).getResultIntent());
		shadowOf(app).clearNextStartedActivities();
	}

	/** The same through the secure keypad, which the password window opens at once (null: nothing typed). */
	private SignCertSelectWindow pickCertificateWithKeypad(String aPassword) throws Exception {
		SignCertSelectWindow window = Robolectric.buildActivity(SignCertSelectWindow.class, nextStarted(app)).setup().get();
		shadowOf(window.getListView()).performItemClick(0);
		Intent pwIntent = shadowOf(window).getNextStartedActivityForResult().intent;
		SignCertPasswordWindowWithTransKey pw = Robolectric.buildActivity(SignCertPasswordWindowWithTransKey.class, pwIntent).setup().get();

		Intent keypadIntent = shadowOf(pw).getNextStartedActivityForResult().intent;
		TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, keypadIntent).setup().get();
		if (aPassword != null) {
			ViewGroup keys = (ViewGroup) ((ViewGroup) keypad.findViewById(android.R.id.content)).getChildAt(0);
			((EditText) keys.getChildAt(1)).setText(aPassword);
			keys.getChildAt(2).performClick();
		}
		shadowOf(pw).receiveResult(keypadIntent, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
		assertTrue(pw.isFinishing());
		shadowOf(window).receiveResult(pwIntent, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
		shadowOf(app).clearNextStartedActivities();
		return window;
	}

	private void useKeypad() {
		EnvironmentConfig.mMTransKeyUsage = true;
		EnvironmentConfig.mMTransKeyEncryptionUsage = true;
	}

	@Test
	public void signDataCMSReturnsSignatureThatVerifies() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		FutureTask<String> call = call(() -> x.SignDataCMS("gw.test", "", "transfer 100", 0, "", 0));
		pickCertificate(PASSWORD, true);
		String signed = result(call);

		ContentInfo ci = ContentInfo.getInstance(org.bouncycastle.util.encoders.Hex.decode(signed));
		SignedData sd = SignedData.getInstance(ci.getContent());
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initVerify(key.getPublic());
		sig.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		assertTrue(sig.verify(si.getEncryptedDigest().getOctets()));
		assertEquals("transfer 100", new String(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets()));
		assertEquals("transfer 100", x.VerifySignedData(signed, 0, ""));
		assertEquals(dn, com.nortevia.xecure.crypto.SessionMgr.getInstance().getSessionClientRDN("gw.test"));
	}

	/** The app's default: passwords come from the secure keypad, encrypted to the core. */
	@Test
	public void signWithSecureKeypad() throws Exception {
		useKeypad();
		TransKeyActivity.setLicensed(app);
		final XecureSmart x = XecureSmart.getInstance();
		FutureTask<String> call = call(() -> x.SignDataCMS("gw.test", "", "keypad data", 0, "", 0));
		pickCertificateWithKeypad(PASSWORD);
		assertEquals("keypad data", x.VerifySignedData(result(call), 0, ""));
	}

	/** Without the test's licence call the keypad's licence check refuses; the selection window shows the password window's message. */
	@Test
	public void unlicensedKeypadRefusesAndTheSelectionWindowSaysSo() throws Exception {
		useKeypad();
		final XecureSmart x = XecureSmart.getInstance();
		FutureTask<String> call = call(() -> x.SignDataCMS("gw.test", "", "keypad data", 0, "", 0));
		SignCertSelectWindow window = pickCertificateWithKeypad(null);
		assertEquals("비밀번호를 입력하세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		window.finish();
		assertEquals("", result(call));
	}

	/** Each call adds one signer over the same content: with the typed password, then with the keypad's. */
	@Test
	public void signDataAddAddsASignatureWithTheChosenCertificate() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		FutureTask<String> call = call(() -> x.SignDataCMS("gw.test", "", "contract 7", 0, "", 0));
		pickCertificate(PASSWORD, true);
		final String once = result(call);
		call = call(() -> x.SignDataAdd("gw.test", "", once, 0, "", 0));
		pickCertificate(PASSWORD, true);
		final String twice = result(call);

		useKeypad();
		TransKeyActivity.setLicensed(app);
		call = call(() -> x.SignDataAdd("gw.test", "", twice, 0, "", 0));
		pickCertificateWithKeypad(PASSWORD);
		String thrice = result(call);
		assertEquals(3, SignedData.getInstance(ContentInfo.getInstance(org.bouncycastle.util.encoders.Hex.decode(thrice)).getContent()).getSignerInfos().size());
		assertEquals("contract 7", x.VerifySignedData(thrice, 0, ""));
	}

	/** Signs with the chosen certificate (typed password, VID from the page; then keypad, VID from the ID number typed). */
	@Test
	public void signDataWithVIDSerialSignsAndEnvelopsTheIdNumber() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		KeyPair server = rsa();
		final String serverCert = org.bouncycastle.util.encoders.Hex.toHexString(cert("CN=vid server,O=TestCA,C=KR", server, null, null, 30).getEncoded());
		FutureTask<String> call = call(() -> x.SignDataWithVID_Serial("gw.test", "", "", 1, "login", serverCert, 0x0008, "", 0));
		pickCertificate(PASSWORD, true);
		assertEquals("login", x.VerifySignedData(result(call), 0, ""));

		useKeypad();
		TransKeyActivity.setLicensed(app);
		call = call(() -> x.SignDataWithVID_Serial("gw.test", "", "", 1, "login 2", serverCert, 0x0004, "", 0));
		pickCertificateWithKeypad(PASSWORD);
		XecureSmartInputVID vid = Robolectric.buildActivity(XecureSmartInputVID.class, nextStarted(app)).setup().get();
		((TextView) vid.findViewById(R.id.vid_edittext)).setText("8001011234567");
		vid.findViewById(R.id.top_right_button).performClick();
		assertEquals("login 2", x.VerifySignedData(result(call), 0, ""));
		byte[] info = SignEnvelopMgr.deEnvelope(org.bouncycastle.util.encoders.Hex.decode(x.GetVidInfo()), server.getPrivate());
		ASN1Sequence seq = ASN1Sequence.getInstance(info);
		assertEquals("8001011234567", seq.getObjectAt(0).toString());
		assertArrayEquals("Hong Gildong".getBytes(), DERBitString.getInstance(seq.getObjectAt(1)).getOctets());
	}

	/** One selection signs every part: the certificate is kept for the address until the call ends. */
	@Test
	public void multiSignAsksOnceAndListsSession() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		FutureTask<String> call = call(() -> x.MultiSignData("gw.multi", "", "one|two", "|", 0, "", 0));
		pickCertificate(PASSWORD, true);
		String[] parts = result(call).split("\\|");
		assertEquals(2, parts.length);
		assertEquals("two", x.VerifySignedData(parts[1], 0, ""));
		assertEquals(0, CoreWrapper.hasCachedData("gw.multi", 0));

		XecureSmartSessionList sessions = Robolectric.buildActivity(XecureSmartSessionList.class).setup().get();
		assertTrue(sessions.getListView().getAdapter().getCount() >= 1);
		XecureSmartSessionDetail detail = Robolectric.buildActivity(XecureSmartSessionDetail.class,
				new Intent().putExtra(XecureSmartSessionDetail.mXgateKey, "gw.multi")).setup().get();
		detail.getListView().performItemClick(null, 3, 3);
		assertEquals(dn, shadowOf(detail).getNextStartedActivity().getStringArrayExtra("parsed_xdetail_data_key")[7]);
	}

	@Test
	public void fileSignSignsTheFileWithTheCertificateChosen() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		final File in = new File(app.getFilesDir(), "contract.txt");
		Files.write(in.toPath(), "contract 9".getBytes());
		FutureTask<String> call = call(() -> x.FileSign("gw.test", "", in.getPath(), "", 0, "", "", 0, "", 0));
		pickCertificate(PASSWORD, true);
		Robolectric.buildActivity(XecureSmartFileSign.class, nextStarted(app)).setup();
		File signed = new File(result(call));
		assertEquals("contract.txt.sig", signed.getName());
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(Files.readAllBytes(signed.toPath())).getContent());
		assertEquals("contract 9", new String(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets()));
	}

	@Test
	public void cancelledSelectionReturnsEmptyWithError() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		FutureTask<String> call = call(() -> x.SignDataCMS("gw.test", "", "data", 0, "", 0));
		pickCertificate("wrong-password1", false);
		assertEquals("", result(call));
		assertEquals(10000006, x.LastErrCode());
	}

	@Test
	public void blockEncryptRoundTrips() {
		XecureSmart x = XecureSmart.getInstance();
		String enc = x.BlockEnc("계좌 1234", "key-pass", "", "ARIA");
		assertNotEquals("", enc);
		assertEquals("계좌 1234", x.BlockDec(enc, "key-pass"));
		assertEquals("", x.BlockDec(enc, "other-pass"));
		assertEquals(CoreWrapper.ERR_WRONG_PASSWORD, x.LastErrCode());
	}

	@Test
	public void envelopeWithPasswordRoundTripsAndHasCertificate() {
		XecureSmart x = XecureSmart.getInstance();
		String env = x.EnvelopData("gw.test", "", "secret", 0, "pw1234", "", "", 0, "", 0);
		assertEquals("secret", x.DeEnvelopData("gw.test", "", env, 0, "pw1234", "", 0));
		assertTrue(x.HasCertificate(POLICY));
		assertFalse(x.HasCertificate("1.2.3.4"));
		assertEquals(64, x.HashData("abc", 2).length());
	}
}
