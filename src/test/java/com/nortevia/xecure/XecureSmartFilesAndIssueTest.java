package com.nortevia.xecure;

import static com.nortevia.xecure.XecureTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.LoopbackCA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class XecureSmartFilesAndIssueTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = setUpCore();
	}

	/** Builds the activity the blocked call started, as the system would. */
	private Activity next() throws Exception {
		Intent intent = nextStarted(app);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void typePassword(String aPassword) throws Exception {
		Activity input = next();
		((TextView) input.findViewById(R.id.input_password_edittext)).setText(aPassword);
		input.findViewById(R.id.input_password_ok_btn).performClick();
	}

	@Test
	public void fileEnvelopeWithPasswordRoundTrips() throws Exception {
		final XecureSmart x = XecureSmart.getInstance();
		File dir = app.getFilesDir();
		File plain = new File(dir, "plain.txt");
		Files.write(plain.toPath(), "계약서".getBytes("UTF-8"));
		new File(dir, "out").mkdirs();
		final File env = new File(dir, "out/plain.txt.env");

		FutureTask<Integer> enc = call(() -> x.FileEnvelopWithPasswd(plain.getPath(), env.getPath()));
		typePassword("file-pass");
		next();
		assertEquals(Integer.valueOf(0), result(enc));

		FutureTask<Integer> dec = call(() -> x.FileDeEnvelop("gw.test", "", env.getPath(), 0, "", 0));
		typePassword("file-pass");
		next();
		assertEquals(Integer.valueOf(0), result(dec));
		assertEquals("계약서", new String(Files.readAllBytes(new File(dir, "out/plain.txt").toPath()), "UTF-8"));

		FutureTask<Integer> wrong = call(() -> x.FileDeEnvelop("gw.test", "", env.getPath(), 0, "", 0));
		typePassword("other-pass");
		next();
		assertEquals(Integer.valueOf(-1), result(wrong));
	}

	@Test
	public void requestCertificateIssuesFromTheCA() throws Exception {
		LoopbackCA ca = new LoopbackCA("CN=Loopback CA,O=TestCA,C=KR");
		ca.addUser("ref01", "auth01", "CN=Lee Younghee,OU=personal,O=TestCA,C=KR");
		final XecureSmart x = XecureSmart.getInstance();

		FutureTask<Integer> call = call(() -> x.RequestCertificate(ca.getPort(), "127.0.0.1", "ref01", "auth01", 0));
		Activity window = next();
		((TextView) window.findViewById(R.id.password_edittext)).setText("Issue0pass!");
		((TextView) window.findViewById(R.id.password_confirm_edittext)).setText("Issue0pass!");
		window.findViewById(R.id.top_right_button).performClick();
		next();
		assertEquals(Integer.valueOf(0), result(call));
		assertEquals(0, CertMgr.getInstance().verifyPassword(CoreWrapper.MEDIA_APPDATA, 14, "CN=Lee Younghee,OU=personal,O=TestCA,C=KR", "Issue0pass!"));

		FutureTask<Integer> refused = call(() -> x.RequestCertificate(ca.getPort(), "127.0.0.1", "ref01", "bad", 0));
		window = next();
		((TextView) window.findViewById(R.id.password_edittext)).setText("Issue0pass!");
		((TextView) window.findViewById(R.id.password_confirm_edittext)).setText("Issue0pass!");
		window.findViewById(R.id.top_right_button).performClick();
		next();
		assertEquals(Integer.valueOf(-1), result(refused));
		ca.close();
	}
}
