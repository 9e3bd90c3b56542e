package m.client.android.app.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import app.config.AppConfig;
import app.config.ParameterMap;
import m.client.android.app.activity.MBrowser;
import m.client.android.app.implementation.server.InsurerServer;
import m.client.android.library.core.bridge.InterfaceJavascript;
import kr.co.solledor.sasapi.SASManager;
import kr.co.solledor.sasapi.server.DocumentSiteServer;

/** The server helpers (A14) reached from a page through the bridge's extension call. */
@RunWith(RobolectricTestRunner.class)
public class PageHelpersTest {

	private static InsurerServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new InsurerServer();
		base = server.start();
		System.setProperty(InsurerServer.PROPERTY, base);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Opens the main page screen and returns its bridge. */
	static InterfaceJavascript openBridge() {
		AppConfig.getInstance().load(RuntimeEnvironment.getApplication());
		ParameterMap params = new ParameterMap();
		params.put("TARGET_URL", "file:///android_asset/res/www/html/index.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MBrowser.class).putExtra("PARAMS", params);
		MBrowser browser = Robolectric.buildActivity(MBrowser.class, intent).setup().get();
		return (InterfaceJavascript) shadowOf(browser.getCurrentWebView()).getJavascriptInterface("Native");
	}

	static String call(InterfaceJavascript bridge, String method, String... args) {
		org.json.JSONArray params = new org.json.JSONArray();
		for (String arg : args) {
			params.put(arg);
		}
		return bridge.wnExtendWNInterface(method, "{\"parameters\":" + params + "}");
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	static String lastUrl() {
		return shadowOf(((MBrowser) MBrowser.appContext).mainWebView).getLastLoadedUrl();
	}

	@Test
	public void rootingLogIsPostedToTheServer() throws Exception {
		int before = server.getForms().size();
		call(openBridge(), "sendRootingLog", "device-7", "rooted");
		await(() -> server.getForms().size() > before);
		Map<String, String> form = server.getForms().get(before);
		assertEquals("/mweb/main/rootingLog", form.get("path"));
		assertEquals("device-7", form.get("deviceid"));
		assertEquals("rooted", form.get("os"));
	}

	@Test
	public void formUploadSendsPhotosAndLoadsTheResultPage() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
		int before = server.getForms().size();
		InterfaceJavascript bridge = openBridge();
		call(bridge, "submitForm", "Wealth", "P100", "D1", "E9", "", "", "", "", "", "", "",
				"{\"file\":[{\"path\":\"" + photo.getPath() + "\"}]}");
		await(() -> lastUrl() != null && lastUrl().contains("wealthResultForAndroid"));
		assertEquals(base + "/mweb/counter/wealth/wealthResultForAndroid?resultStr=00&plan_no=P100&doc_type=D1", lastUrl());
		Map<String, String> form = server.getForms().get(before);
		assertEquals("E9", form.get("psic_empno"));
		assertEquals(photo.getName() + ":3", form.get("f_file1"));
	}

	@Test
	public void rewardPageGetsTheServersAnswerForEachPhoto() throws Exception {
		File first = File.createTempFile("photo", ".jpg");
		File second = File.createTempFile("photo", ".jpg");
		call(openBridge(), "submitForm", "Reward", "R1", "S1", "J1", "A100", "G", "1", "", "", "", "",
				"{\"file\":[{\"path\":\"" + first.getPath() + "\"},{\"path\":\"" + second.getPath() + "\"}]}");
		await(() -> lastUrl() != null && lastUrl().contains("submissionResultForAndroid"));
		assertEquals(base + "/mweb/reward/R1/submissionResultForAndroid?SS_SAGO_JUBSU_NO=A100&resultStr=O,1,1", lastUrl());
	}

	@Test
	public void refusedFormShowsTheErrorAndLoadsNothing() throws Exception {
		InterfaceJavascript bridge = openBridge();
		call(bridge, "submitForm", "MileageNew", "m", "CAR1", "", "S1", "Y", "", "", "", "", "", "");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("주행거리특약 신규가입중 오류가 발생하였습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(lastUrl() == null || !lastUrl().contains("/mweb/"));
	}

	/** The login job's result drives the next jobs, whose results the page reads back. */
	@Test
	public void scrapJobsRunInTurnAndAFailedOneShowsTheSiteError() throws Exception {
		DocumentSiteServer sites = new DocumentSiteServer();
		System.setProperty(SASManager.SERVER_PROPERTY, sites.address());
		// The loading dialog restarts its animation forever: frames run only as await moves the clock.
		ShadowChoreographer.setPaused(true);
		try {
			InterfaceJavascript bridge = openBridge();
			call(bridge, "startScrap", "1", "", "홍길동", "9001011234567", "2030.01.01", "pw");
			await(() -> call(bridge, "getScrapResult").contains("result2"));
			assertTrue(call(bridge, "getScrapResult").contains("진료및투약정보조회"));
			call(bridge, "startScrap", "1", "", "홍길동", "9001011234567", "2030.01.01", "");
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("인증서 비밀번호가 없습니다.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			ShadowChoreographer.setPaused(false);
			sites.stop();
		}
	}

	@Test
	public void downloadedFileIsOpenedInAViewer() throws Exception {
		InterfaceJavascript bridge = openBridge();
		MBrowser browser = (MBrowser) MBrowser.appContext;
		File dir = new File(browser.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "insurance");
		dir.mkdirs();
		java.nio.file.Files.write(new File(dir, "terms.pdf").toPath(), new byte[] {'%'});
		call(bridge, "startDownload", "terms.pdf", "pdf", base + "/files");
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(new File(dir, "terms.pdf").getPath(), view.getData().getPath());
	}

	@Test
	public void unknownMethodAnswersEmpty() {
		assertEquals("", call(openBridge(), "noSuchHelper", "x"));
		List<Map<String, String>> forms = server.getForms();
		assertTrue(forms.stream().noneMatch(f -> "x".equals(f.get("deviceid"))));
	}
}
