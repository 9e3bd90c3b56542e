package m.client.android.app.implementation;

import android.webkit.WebView;

import app.renrito.RenriToClient;
import app.security.check.AppSecurityCheckTask;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.MainActivity;

/**
 * The extension class that the page bridge's wnExtendWNInterface calls (named by wn_interface in
 * the settings). Each method hands the page's arguments on to a page-facing helper, which answers
 * through the main web view.
 */
public class ExtendWNInterface {

	private static ExtendWNInterface instance = null;

	private MainActivity activity = null;
	private WebView webView = null;

	private ExtendApplication extendApplication = null;
	private final GoogleFitImple steps = new GoogleFitImple();
	private final GoogleFitImpleProduct dailySteps = new GoogleFitImpleProduct();
	private final GoogleFitCaloriesImpl calories = new GoogleFitCaloriesImpl();
	private final GoogleFitCaloriesListImpl dailyCalories = new GoogleFitCaloriesListImpl();

	public static synchronized ExtendWNInterface getInstance() {
		if (instance == null) {
			instance = new ExtendWNInterface();
		}
		return instance;
	}

	public void setNecessaryObjects(MainActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/** The server helper is made on first use, when the settings for its server are in place. */
	private ExtendApplication server() {
		if (extendApplication == null) {
			extendApplication = new ExtendApplication();
		}
		return extendApplication;
	}

	public String startDownload(String fileName, String fileExt, String fileUrl) {
		server().startDownload(fileName, fileExt, fileUrl);
		return "";
	}

	public String sendRootingLog(String pko, String msg) {
		server().sendRootingLog(pko, msg);
		return "";
	}

	public String submitForm(String gubn, String arg01, String arg02, String arg03, String arg04, String arg05, String arg06, String arg07, String arg08, String arg09, String arg10, String jstring) {
		server().submitForm(gubn, arg01, arg02, arg03, arg04, arg05, arg06, arg07, arg08, arg09, arg10, jstring);
		return "";
	}

	public String submitFormV2(String gubn, String arg01, String arg02, String arg03, String arg04, String arg05, String arg06, String arg07, String arg08, String arg09, String arg10, String jstring, String photos, String strTab) {
		server().submitFormV2(gubn, arg01, arg02, arg03, arg04, arg05, arg06, arg07, arg08, arg09, arg10, jstring, photos, strTab);
		return "";
	}

	/** Step total for a range to callback, then a second read of the read range to readCallback. */
	public String getStepCount(String callback, String startDate, String endDate, String readCallback, String readStartDate, String readEndDate) {
		steps.setCallback(callback);
		steps.setReadCallbackId(readCallback);
		steps.setStartTime(readStartDate);
		steps.setEndTime(readEndDate);
		steps.checkStepPermission(callback, startDate, endDate);
		return "";
	}

	public String getDailySteps(String callback, String startDate, String endDate) {
		dailySteps.setCallback(callback);
		dailySteps.setStartDate(startDate);
		dailySteps.setEndDate(endDate);
		dailySteps.checkPermissionThenRead(callback, startDate, endDate);
		return "";
	}

	public String getCalories(String callback, String startDate, String endDate) {
		calories.setCallbackName(callback);
		calories.setStartDate(startDate);
		calories.setEndDate(endDate);
		calories.checkFitnessPermission(callback, startDate, endDate);
		return "";
	}

	public String getDailyCalories(String callback, String startDate, String endDate) {
		dailyCalories.setCallbackName(callback);
		dailyCalories.setStartDate(startDate);
		dailyCalories.setEndDate(endDate);
		dailyCalories.checkFitnessPermission(callback, startDate, endDate);
		return "";
	}

	/** The app integrity check; on success its result goes to the page's checkAppiron. */
	public String checkAppIntegrity() {
		new AppSecurityCheckTask(activity, (MPWebView) webView).execute();
		return "";
	}

	/** Logs in to the document site for the given kind of job; results come back by getScrapResult. */
	public String startScrap(String loginGubun, String authType, String name, String residentNo, String certExpiry, String certPassword) {
		RenriToClient client = RenriToClient.getInstance();
		client.setLoginGubun(loginGubun);
		client.setAuthType(authType);
		client.setResidentNo(residentNo);
		client.setLoginInfo(name, certExpiry, certPassword);
		client.login();
		return "";
	}

	public String getScrapResult() {
		return RenriToClient.getInstance().getResultJson();
	}
}
