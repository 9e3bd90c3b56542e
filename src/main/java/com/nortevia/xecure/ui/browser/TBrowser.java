/*
 * Hosts the in-app browser screen. onCreate inflates the layout, gives the WebView to the
 * XNavigator toolbar and configures it. BrowserChromeClient mirrors page-load progress into the
 * window's progress bars. Menu actions that XNavigator starts for result return an int code under
 * mOperationResultKey to onActivityResult, which turns it into a localized alert. Back presses
 * always go through a confirmation dialog; its yes branch clears cookies, calls
 * XUtil.destroyXecureCore and ends the process.
 */
package com.nortevia.xecure.ui.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nortevia.sample.R;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.util.XUtil;

public class TBrowser extends Activity{
	
	/**
	 * Static, so it is shared by every instance of this activity and reassigned on each onCreate.
	 */
	private static WebView mWebView = null;	
	
	private XecureSmart mXecureSmart = null;
	
	private XNavigator mXNavigator = null;
	/**
	 * Set when the indeterminate spinner is turned on for a load and cleared at 100, so the
	 * spinner is switched on once per load rather than on every progress tick.
	 */
	private boolean mProgressBarTurnedOn = false;
	
	ProgressDialog mProgrssBarDialog = null;
	
	
	/**
	 * Activity 호출에 대한 결과를 전달하기 위해 사용되는 Key
	 */
	public static final String mOperationResultKey = "xecure_smart_result_key";	
	
	/**
	 * 인증서를 성공적으로 복사한 경우의 결과값.
	 */
	public static final int mResultForImportCertOK = 2;
	
	/**
	 * 인증서 복사중에 오류가 발생한 경우의 결과값.
	 */
	public static final int mResultForImportCertFail = 3;	
	
	/**
	 * 인증서 복사가 사용자에 의해서 취소된 경우의 결과값.
	 */
	public static final int mResultForImportCertCancel = 4;	
	
	/**
	 * 인증서 복사가 실패한 경우의 결과값.
	 */
	public static final int mResultForImportCertCopyFail = 5;	
	
	/**
	 * 인증서를 저장할 SDCard가 존재하지 않는다면 발생하는 결과값.
	 */
	public static final int mResultForImportCertNotExistSDCard = 6;	
	
	/**
	 * 인증서 Copy중에 오류가 발생한 경우의 결과값.
	 */
	public static final int mResultForImportCertCopyingFail = 7;	
	
	/**
	 * 연결용 인증서 생성 및 저장중에 실패한 경우의 결과값.
	 */
	public static final int mResultForImportCertCreateCNumFail = 8;	
	
	/**
	 * 서버와의 연결 응답을 받지 못하는 경우의 결과값.
	 */
	public static final int mResultForImportCertConnectionDone = 9;
	
	/**
	 * 연결용 인증서의 VID가 다를 경우의 결과값.
	 */
	public static final int mResultForImportCertWrongVID = 10;	
	
	/**
	 * 네트워크 오류가 발생한 경우의 결과값.
	 */
	public static final int mResultForImportCertNetworkError = 11;	
	
	/**
	 * 인증서 내보내기에 성공한 경우의 결과값.
	 */
	public static final int mResultForExportCertOK = 12;
	
	/**
	 * 인증서 내보내기에 실패한 경우의 결과값.
	 */
	public static final int mResultForExportCertFail = 13;
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Stays empty unless one of the branches below matches, and an empty message means no
		// alert is shown.
		String resultMessage = "";
		// Keeps -1 when data is null or lacks the key; -1 matches none of the result codes.
		int result = -1;
		
		if (null != data) {// mOperationResultKey가 여기에 담겨있다.
			result = data.getIntExtra(mOperationResultKey, -1);
		}				
		
		// Cancellation is checked first, so a RESULT_CANCELED reply shows the cancel message even
		// if it carries a code. Codes 3 and 5 both map to the same copy-failure string.
		if (resultCode == RESULT_CANCELED) {
			resultMessage = getString(R.string.requested_task_canceled);
		}	
		else if (result == mResultForImportCertOK) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_ok);
		}
		else if (result == mResultForImportCertFail) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_fail);
		}	
		else if (result == mResultForImportCertCancel) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_cancel);
		}
		else if (result == mResultForImportCertCopyFail) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_fail);
		}
		else if (result == mResultForImportCertNotExistSDCard) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_not_exist_sdcard);
		}	
		else if (result == mResultForImportCertCopyingFail) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_copying_fail);
		}
		else if (result == mResultForImportCertCreateCNumFail) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_create_cnum_fail);
		}
		else if (result == mResultForImportCertConnectionDone) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_connection_done);
		}
		else if (result == mResultForImportCertWrongVID) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid);
		}
		else if (result == mResultForImportCertNetworkError) {
			resultMessage = getString(R.string.xecure_smart_cert_mgr_copy_network_error);
		}
		else if (result == mResultForExportCertOK) {
			resultMessage = getString(R.string.export_certificate_ok);
		}
		else if (result == mResultForExportCertFail) {
			resultMessage = getString(R.string.export_certificate_fail);
		}					
		
		// Only a recognized outcome produces a dialog; unknown codes are silently ignored.
		if (resultMessage.length() > 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("알림");
			alertDialog.setPositiveButton("확인", null);
			alertDialog.setMessage(resultMessage);
			alertDialog.show();
		}
	}	
	
	/**
	 * Needs mWebView, mXNavigator and mXecureSmart already assigned, so onCreate calls it last.
	 * MS949 applies only to pages that declare no charset.
	 */
	private void initializeWebView() {
		   WebSettings webSettings = mWebView.getSettings();
		   webSettings.setDefaultTextEncodingName("MS949");
		   webSettings.setJavaScriptEnabled(true);
		   webSettings.setBuiltInZoomControls(true);
		   mWebView.clearCache(true);
		   mWebView.setWebChromeClient(new BrowserChromeClient());
		   // Exposes the XecureSmart instance to page scripts as the global object XecureWeb;
		   // JavaScript is enabled just above for this to be reachable.
		   mWebView.addJavascriptInterface(mXecureSmart, "XecureWeb");
		   
		   // Simulates a home click so the home URL loads through XNavigator.navigateUrl, which
		   // does nothing when the URL is blank.
		   mXNavigator.getHomeImgBtn().performClick();
	}
	
	@Override
	public void onBackPressed() {
	    // Replaces the default back behaviour: choosing no just dismisses the dialog and the
	    // activity stays open.
	    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(TBrowser.this);
	    alert_confirm.setTitle(getString(R.string.xbrowser_exit_confirm)).setPositiveButton(getString(R.string.xbrowser_exit_yes),   new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialo, int which) {
	        	//쿠키 삭제
	        	CookieManager.getInstance().removeAllCookie();
	        	
	        	XUtil.destroyXecureCore();
	        	TBrowser.this.finish();
	        	// Runs after finish so the process ends at once instead of staying alive in the
	        	// background.
	        	android.os.Process.killProcess(android.os.Process.myPid());
	        }
	    }).setNegativeButton(getString(R.string.xbrowser_exit_no), null).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		//progressbar를 사용하기 위해서
		requestWindowFeature(android.view.Window.FEATURE_PROGRESS);
		requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// Window features must be requested before setContentView, which is why both progress
		// features are requested first.
		setContentView(R.layout.browser_layout);
		mWebView = (WebView) findViewById(R.id.browser);
		mXNavigator = (XNavigator) findViewById(R.id.xNavigator);
		// Installs XNavigator's WebViewClient and loads the home URL; it must precede
		// initializeWebView, which clicks the home button again.
		mXNavigator.setWebView(mWebView);
		mXecureSmart = XecureSmart.getInstance();
		initializeWebView();
		// Looks up another installed app by a fixed package name; the result is null when it is
		// absent, so it is launched, on top of this browser, only when present.
		Intent idong = getPackageManager().getLaunchIntentForPackage("com.idongbusmart");
		if (idong != null) {
			startActivity(idong);
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		
		// Routes the hardware back key into the same confirmation dialog and consumes it; every
		// other key returns false as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return false;
	}
	
	
	/**
	 * 웹뷰의 페이지 로딩 진행사항을 프로그레스바로 출력해준다.
	 */
	private class BrowserChromeClient extends WebChromeClient {	
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);			

			// The window progress bar runs 0..10000 while WebView reports 0..100, so 45 becomes
			// 4500.
			setProgress(newProgress * 100);
			// Any nonzero progress starts the spinner once; reaching 100 stops it and rearms the
			// flag for the next load.
			if (0 != newProgress && false == mProgressBarTurnedOn) {
				setProgressBarIndeterminateVisibility(true);
				mProgressBarTurnedOn = true;
			}
			else if (100 == newProgress) {
				mProgressBarTurnedOn = false;
				setProgressBarIndeterminateVisibility(false);			
			}
		}
	}
}
