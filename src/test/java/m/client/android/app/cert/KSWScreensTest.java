package m.client.android.app.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.idongbusmart.R;
import com.quarira.transkey.TransKeyActivity;
import com.selvetra.icrp.ICRRelayServer;
import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.TestCerts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.ui.CertPathProvider;

@RunWith(RobolectricTestRunner.class)
public class KSWScreensTest {

	KSCertificate cert;

	@Before
	public void setUp() throws Exception {
		TestCerts.installInApp(RuntimeEnvironment.getApplication());
		TransKeyActivity.setLicensed(RuntimeEnvironment.getApplication());
		cert = KSCertificateLoader.getCertificateListfromAppAsVector(RuntimeEnvironment.getApplication()).get(0);
	}

	static Intent start(Class<?> screen, String category, String function) {
		Bundle b = new Bundle();
		b.putString("CATEGORY", category);
		b.putString("FUNCTION", function);
		b.putString("SIGN_TYPE", "sign_cms");
		b.putString("PLAINTEXT", "transfer 1000");
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BUNDLE", b);
	}

	/** Types into the keypad stand-in the screen started and hands its result back. */
	static void typePassword(Activity screen, String password) {
		Intent keypad = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(TransKeyActivity.class.getName(), keypad.getComponent().getClassName());
		TransKeyActivity pad = Robolectric.buildActivity(TransKeyActivity.class, keypad).setup().get();
		ViewGroup keys = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) keys.getChildAt(1)).setText(password);
		keys.getChildAt(2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		shadowOf(screen).receiveResult(keypad, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
	}

	@Test
	public void certListShowsTheCertificateAndStopsAtTheKeypadPassword() {
		KSW_Activity_CertList list = Robolectric.buildActivity(KSW_Activity_CertList.class,
				start(KSW_Activity_CertList.class, "certcopy", "icrs_export")).setup().get();
		ListView view = (ListView) list.findViewById(R.id.usercertlist);
		assertEquals(1, view.getAdapter().getCount());
		shadowOf(view).performItemClick(0);
		assertEquals(cert.getCertPath(), CertPathProvider.getCertificate().getCertPath());
		typePassword(list, TestCerts.PASSWORD);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("비밀번호가 올바르지 않습니다.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void certListWithoutCertificatesComesBackAfterAPause() throws Exception {
		for (java.io.File f : TestCerts.installInApp(RuntimeEnvironment.getApplication()).listFiles()) {
			f.delete();
		}
		KSW_Activity_CertList list = Robolectric.buildActivity(KSW_Activity_CertList.class,
				start(KSW_Activity_CertList.class, "certcopy", "icrs_export")).setup().pause().resume().get();
		assertTrue(!list.isFinishing());
	}

	@Test
	public void certList2ReturnsNoCertificateWhenTheKeypadPasswordStops() {
		KSW_Activity_CertList2 list = Robolectric.buildActivity(KSW_Activity_CertList2.class,
				start(KSW_Activity_CertList2.class, "certcopy", "icrs_export")).setup().get();
		shadowOf((ListView) list.findViewById(R.id.usercertlist)).performItemClick(0);
		typePassword(list, "12345678");
		assertEquals("비밀번호 확인 실패", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}

	@Test
	public void signScreenShowsTheKeypadErrorInsteadOfSigning() {
		CertPathProvider.setCertificate(cert);
		KSW_Activity_Pwd_DecWireless screen = Robolectric.buildActivity(KSW_Activity_Pwd_DecWireless.class,
				start(KSW_Activity_Pwd_DecWireless.class, "sign", "")).setup().get();
		EditText field = (EditText) screen.findViewById(R.id.edittext);
		field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
		typePassword(screen, TestCerts.PASSWORD);
		assertEquals("**********", field.getText().toString());
		screen.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("서명중 에러발생", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void exportSendsTheCertificateToTheRelayUnderItsCode() throws Exception {
		ICRRelayServer relay = new ICRRelayServer(10500);
		try {
			String number = relay.open();
			CertPathProvider.setCertificate(cert);
			Intent intent = start(KSW_Activity_ICRSExportCert.class, "certcopy", "icrs_export");
			KSW_Activity_ICRSExportCert screen = Robolectric.buildActivity(KSW_Activity_ICRSExportCert.class, intent)
					.setup().get();
			((TextView) screen.findViewById(R.id.edittext_num1)).setText(number.substring(0, 4));
			((TextView) screen.findViewById(R.id.edittext_num2)).setText(number.substring(4, 8));
			((TextView) screen.findViewById(R.id.edittext_num3)).setText(number.substring(8));
			screen.findViewById(R.id.btn_exportcert).performClick();
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			looper.idleFor(Duration.ofSeconds(1));
			for (int i = 0; i < 200 && relay.delivered(number) == null; i++) {
				Thread.sleep(25);
			}
			Thread.sleep(100);
			looper.idle();
			assertArrayEquals(TestCerts.cert, relay.delivered(number)[0]);
			assertArrayEquals(TestCerts.key, relay.delivered(number)[1]);
			assertEquals("인증서 내보내기 성공", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			relay.close();
		}
	}

	@Test
	public void certificatesOnExternalStorageAreCopiedIntoTheApp() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		com.nortevia.xecure.util.XUtil.initializeXecureCoreConfig(app, true);
		TestCerts.install(android.os.Environment.getExternalStorageDirectory());
		Robolectric.buildActivity(KSW_Activity_CertList.class, start(KSW_Activity_CertList.class, "certcopy",
				"icrs_export")).setup();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("알림", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, com.nortevia.xecure.core.CoreWrapper.listUserCerts(1401).size());
		assertTrue(com.nortevia.xecure.ui.CertCopyManager.getInstance(app).isMoveCertsIntoApp());
	}
}
