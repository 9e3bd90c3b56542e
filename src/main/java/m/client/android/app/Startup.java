/*
 * Runs the app's start screen: it records launch data, walks the user through runtime permission
 * requests, runs the launcher SDK setup, and finally hands off to AppConfig.launch. onCreate calls
 * handleLaunchIntent, which saves deep-link and push data to SharedPreferences, creates the
 * LauncherLinker, and opens the permission chain for the device's API level. Each request goes
 * through checkPermission, and onRequestPermissionsResult picks the next missing permission until
 * none remain, then calls initPririra. A denial sends the user to app settings, and onResume
 * restarts the chain when returnedFromSettings is set. initPririra handles the overlay consent and
 * SDK start, then checkResourcesAndProceed runs an optional resource update before launching.
 */
package m.client.android.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bridge.PageUtils;
import app.config.AppConfig;
import dialog.CustomDialog;

import com.pririra.launcher.PririraConstants;
import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.idongbusmart.R;
import com.nortevia.xecure.util.XUtil;

import m.client.android.app.activity.MBrowser;
import m.client.android.app.implementation.ExtendApplication;

/**
 * 시작 액티비티
 */
public class Startup extends Activity implements LauncherListener, ActivityCompat.OnRequestPermissionsResultCallback {
	/*
	 * 멤버변수 모음
	 */
	private AppConfig controller                                    = AppConfig.getInstance();

	/**
	 * Created in handleLaunchIntent before any permission branch runs; initPririra,
	 * onActivityResult and onRequestPermissionsResult dereference it without a null check, so
	 * handleLaunchIntent must run first.
	 */
	private LauncherLinker launcherLinker;
	private String pririraUserId                                   = "[YOUR_PRIRIRA_ID]";
	private final String serviceName                                = "예시금융";
	private String pririraServer = PririraConstants.PRIRIRA_PRODUCTION_SERVER;
	/**
	 * Set only by openAppDetailsSettings and cleared by the next onResume, so the permission chain
	 * restarts once per trip to the settings screen.
	 */
	private Boolean returnedFromSettings                            = false;

	/**
	 * Both are assigned in initPririra, and prefsEditor only on the first-run branch; the overlay
	 * dialog buttons and declineAgreement write through it, which works because that dialog is
	 * only opened from that same branch.
	 */
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	/**
	 * In-memory copy of the "agree_state" preference; read in initPririra, set true when the
	 * overlay consent is accepted, and checked again when the overlay settings screen returns.
	 */
	private Boolean agreeState   = false;

	/**
	 * 권한 설정 알림창
	 */
	private void showPermissionDialog() {
		// The dialog cannot be cancelled and its only button opens the app settings, so the flow
		// continues only when onResume sees returnedFromSettings.
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage("예시금융의 서비스를 이용하시려면 예시금융 고객용앱에서 저장/전화에 접근할 수 있도록 허용되어야 합니다.\n단말기의 '설정 > 앱 정보 > 권한 > 저장/전화'로 이동해 예시금융의 접근 권한을 허용해주세요.")
				.setPositiveButton("설정", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAppDetailsSettings();
					}
				}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * 권한 체크
	 *
	 * @param nCase 권한 요청 코드
	 * @param bFirst 거절 이력과 관계없이 바로 요청할지 여부
	 */
	private void checkPermission(int nCase, boolean bFirst) {
		// A bFirst value of true requests the permission at once. A value of false, used from
		// onResume, requests it only when the system would not show a rationale, and otherwise
		// opens the settings dialog. If the permission is already granted, the method just
		// returns: no request is made and no onRequestPermissionsResult callback follows.
		Log.e("YYYM","checkPermission nCase: " + nCase);
		switch (nCase) {
			case 1001: {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					if (bFirst) {
						Log.e("YYYM","checkPermission: bFirst" + bFirst);
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, nCase);
					} else {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
							Log.e("YYYM","checkPermission:55656565656 ");
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, nCase);
						} else {
							Log.e("YYYM","checkPermission:dfdfdfdfdfdfdfdf ");
							showPermissionDialog();
						}
					}
					return;
				} else {
					return;
				}
			}
			case 1002: {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (bFirst) {
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, nCase);
					} else {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, nCase);
						} else {
							showPermissionDialog();
						}
					}
					return;
				} else {
					return;
				}
			}

			case 1013: {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
					if (bFirst) {
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_NUMBERS}, nCase);
					} else {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_NUMBERS)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_NUMBERS}, nCase);
						} else {
							// For this code the settings dialog appears only on API 26 or higher;
							// on lower levels the rationale case does nothing.
							if (Build.VERSION.SDK_INT >= 26) {
								showPermissionDialog();
							}
						}
					}
					return;
				} else {
					return;
				}
			}
			case 1019: {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					Log.e("YYYM","MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE...........: ");
					if (bFirst) {
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, nCase);
					} else {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, nCase);
						} else {
							showPermissionDialog();
						}
					}
					return;
				} else {
					return;
				}
			}
			// Codes 1020 and 1021 ignore bFirst and never show the settings dialog; they only
			// request when the permission is missing.
			case 1020: {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) !=
						PackageManager.PERMISSION_GRANTED) {
					// 앨범 권한이 없는 경우, 유저에게 앨범권한 요청
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, nCase);
				}
				return;
			}
			case 1021: {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, nCase);
				}
				return;
			}
			// Any code without a case skips permission handling and goes straight to initPririra.
			default: {
				initPririra();
				return;
			}
		}
	}

	private void openAppDetailsSettings() {
		// Set before leaving so that onResume, on return, re-checks permissions instead of doing
		// nothing.
		returnedFromSettings = true;
		String packageName = getPackageName();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * On first run, shows the overlay consent dialog and returns; that dialog's buttons continue
	 * the flow. On later runs, starts the SDK if consent was stored, then always moves on to
	 * checkResourcesAndProceed.
	 */
	private void initPririra() {
		/*콜게이트 초기 구동*/
		prefs = getSharedPreferences("pririra_pref", Context.MODE_PRIVATE);
		agreeState = prefs.getBoolean("agree_state", false);
		// A missing "isInit" key reads as true, so a fresh install takes the first-run branch. The
		// flag is then stored as false, and the dialog is shown only once.
		boolean isInit = prefs.getBoolean("isInit", true);
		Log.e("YYYM","initPririra: isInit" + isInit);
		if (isInit) {
			showOverlayPermissionDialog();
			Log.e("YYYM","initPririra: isInit......");
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("isInit", false);
			prefsEditor.apply();
			// This early return skips checkResourcesAndProceed. declineAgreement or the 1012 case
			// in onActivityResult must call it later, or startup stalls on this screen.
			return;
		} else {
			if (agreeState) {
					Log.e("YYYM","initPririra: permi......");
				// On API 23 and higher the SDK starts only if drawing over other apps is allowed.
				// Below API 23 it starts as soon as consent was given.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
					Log.e("YYYM","initPririra: permi.30.....");
					checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS);
						if (Settings.canDrawOverlays(getApplicationContext())) {
							launcherLinker.initPririraSDK(pririraUserId, pririraServer);
						}
				}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					Log.e("YYYM","initPririra: permi.23.....");
					checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
					if (Settings.canDrawOverlays(getApplicationContext())) {
						launcherLinker.initPririraSDK(pririraUserId, pririraServer);
					}
				}
				else {
					launcherLinker.initPririraSDK(pririraUserId, pririraServer);
				}
			}
		}
		// Reached on every non-first run, whether or not consent was given.
		checkResourcesAndProceed();
	}

	private void launchAfterDelay() {
		// The Handler binds to the calling thread's looper; launch runs 500 ms later on that same
		// thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				controller.launch(Startup.this);
			}
		}, 500);
	}

	// 다른 앱 위에 표시 권한 동의 팝업
	private void showOverlayPermissionDialog() {
		// Its "no" and close buttons act the same way: both store a refusal and continue. "Yes"
		// stores consent and opens the overlay permission screen.
		final CustomDialog overlayDialog = new CustomDialog(Startup.this, R.layout.layout_dialog_overlay_permission);

		// 뒤로가기 막음
		overlayDialog.setCancelable(false);
		overlayDialog.show();

		// 동의 안함
		overlayDialog.findViewById(R.id.popup_btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses the dialog, stores "agree_state" as false, and continues to the
				// resource check. The linker is then told about the refusal.
				declineAgreement(overlayDialog);
				if (launcherLinker != null) {
					launcherLinker.setServiceAgreement(serviceName, pririraUserId, false);
				}
			}
		});

		// 닫기
		overlayDialog.findViewById(R.id.popup_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				declineAgreement(overlayDialog);
				if (launcherLinker != null) {
					launcherLinker.setServiceAgreement(serviceName, pririraUserId, false);
				}
			}
		});

		// 동의 후 권한 설정 화면으로 이동
		overlayDialog.findViewById(R.id.popup_btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				overlayDialog.dismiss();
				if (launcherLinker != null) {
					launcherLinker.setServiceAgreement(serviceName, pririraUserId, true);
				}
				// Consent is saved before leaving for settings, so later launches and the 1012
				// result both see it even if the overlay permission is not granted.
				agreeState = true;
				prefsEditor.putBoolean("agree_state", true);
				prefsEditor.apply();
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				// The result returns as request code 1012, which starts the SDK only when the
				// overlay permission was granted, then continues startup.
				startActivityForResult(intent, 1012);
			}
		});
	}

	/**
	 * Saves launch parameters for later screens, creates the LauncherLinker, and then picks the
	 * first permission step by API level.
	 */
	@SuppressWarnings("deprecation")
	private void handleLaunchIntent() {
		// 푸쉬 수신시 link 가져와서 저장
		String intent_action = getIntent().getAction();
		SharedPreferences pushLinkPref = getSharedPreferences("APP_INFO", MODE_PRIVATE);
		SharedPreferences.Editor editor = pushLinkPref.edit();
		// Clears any link left from an earlier launch and commits synchronously, so only this
		// intent's push link can be stored below.
		editor.remove("pushLink"); // 기존 링크 있다면 초기화 후, 설정
		editor.commit();

		if (getIntent() != null) {
			Uri uri = getIntent().getData();
			if(uri != null) {
				// The "url" parameter is stored only when non-empty. The "p" parameter is added
				// only in that case and only when it is non-empty too; for example, url=a&p=Y
				// stores both values, while p=Y alone stores nothing.
				String url = uri.getQueryParameter("url");
				if (url != null && !url.equals("")) {
					SharedPreferences pref = getSharedPreferences("link_url", MODE_PRIVATE);
					SharedPreferences.Editor editorInfo = pref.edit();
					editorInfo.putString("url", url);

					String personalInfoFlag = uri.getQueryParameter("p");
					if (personalInfoFlag != null && !personalInfoFlag.equals("")) {
						editorInfo.putString("p", personalInfoFlag);
					}

					editorInfo.commit();
				}

				// A cert value of "1" stores cert, tx_id and signature (the last under key "sig").
				// A value of "2" stores tx_id, defaulting to empty, and code, defaulting to
				// "9998". Any other value stores nothing.
				String kakaoCert = uri.getQueryParameter("cert");

				if (kakaoCert != null) {
					if( kakaoCert.equals("1") ) {
						String tx_id = uri.getQueryParameter("tx_id");
						String signature = uri.getQueryParameter("signature");

						SharedPreferences kakaoSharedPrf = getSharedPreferences("kakaoPayCert", 0);
						SharedPreferences.Editor editorInfoKakao = kakaoSharedPrf.edit();
						editorInfoKakao.putString("kakaoCert", kakaoCert);
						editorInfoKakao.putString("tx_id", tx_id);
						editorInfoKakao.putString("sig", signature);
						editorInfoKakao.commit();
					}
					else if( kakaoCert.equals("2") ){
						String tx_id = uri.getQueryParameter("tx_id");
						String errCode = uri.getQueryParameter("code");

						if( tx_id == null ) {
							tx_id = "";
						}
						if( errCode == null ){
							errCode = "9998";
						}

						SharedPreferences kakaoSharedPrf = getSharedPreferences("kakaoPayCert", 0);
						SharedPreferences.Editor editorInfoKakao = kakaoSharedPrf.edit();
						editorInfoKakao.putString("kakaoCert", kakaoCert);
						editorInfoKakao.putString("tx_id", tx_id);
						editorInfoKakao.putString("code", errCode);
						editorInfoKakao.commit();
					}

				}

			}

			String link = getIntent().getStringExtra("pushLink"); // 푸시수신 인지하고 링크저장
			// Only links that start with the app server URL plus "/" are accepted; any other
			// pushLink extra is ignored.
			if (link != null && link.startsWith(ExtendApplication.SERVER_URL + "/")) {// get url: only a page of the app's server
				// push 로 수신되어 웹뷰가 이미 떠있으면 로드하도록
				if ((MBrowser.currentActivity != null) && MBrowser.initialized) {
					((MBrowser) MBrowser.currentActivity).mainWebView.loadUrl(link);
				} else {
					editor.putString("pushLink", link); // 링크 저장
					editor.commit();
				}
			}
		}

		// Must be created before initPririra can run on any branch below, since that method and
		// the permission callbacks use it.
		launcherLinker = new LauncherLinker(getApplicationContext(), this);
		
		
		// Below API 23 there are no runtime permissions, so setup starts directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			initPririra();
		}
		else {
			// On API 33 and higher the dialog opens only when media images or phone numbers are
			// missing. The notification state is still passed first, so a missing notification
			// permission is requested first (code 1021).
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {	// 33
				Log.e("YYYM","33: " + Build.VERSION.SDK_INT);
				int pushPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS);
				int imagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
				int readPhoneNumbersPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
				if (imagePermissionCheck != PackageManager.PERMISSION_GRANTED || readPhoneNumbersPermissionCheck != PackageManager.PERMISSION_GRANTED) {
					// 권한이 없는 경우, 유저에게 권한 요청
					showPermissionAllDialog(pushPermissionCheck, readPhoneNumbersPermissionCheck, imagePermissionCheck);
				} else {
					initPririra();
				}
			}
			else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){	// 30
				Log.e("YYYM","31: " + Build.VERSION.SDK_INT);
				int readStoragePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
				int readPhoneNumbersPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
				if (readStoragePermissionCheck != PackageManager.PERMISSION_GRANTED || readPhoneNumbersPermissionCheck != PackageManager.PERMISSION_GRANTED) {
					// 권한이 없는 경우, 유저에게 저장공간/전화번호 권한 요청
					showPermissionAllDialog(0, readPhoneNumbersPermissionCheck, readStoragePermissionCheck);
				} else {
					initPririra();
				}
			}
			else {
				Log.e("YYYM","33 < else....: " + Build.VERSION.SDK_INT);
				int writeStoragePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int readStoragePermissionCheck = ContextCompat.checkSelfPermission(Startup.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
				int readPhoneStatePermissionCheck = ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.READ_PHONE_STATE);
				// On API 23 to 29 storage counts as missing only when both write and read are
				// denied. Write is passed first, so the dialog starts with code 1002 when it is
				// denied.
				if ((writeStoragePermissionCheck != PackageManager.PERMISSION_GRANTED && readStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) || readPhoneStatePermissionCheck != PackageManager.PERMISSION_GRANTED) {
					showPermissionAllDialog(writeStoragePermissionCheck, readPhoneStatePermissionCheck, readStoragePermissionCheck);
				} else {
					initPririra();
				}
			}
		}
	}

	/**
	 * Relies on prefsEditor having been created on initPririra's first-run branch.
	 */
	public void declineAgreement(Dialog dlg) {
		dlg.dismiss();
		prefsEditor.putBoolean("agree_state", false);
		prefsEditor.apply();
		checkResourcesAndProceed();
	}

	public void clearNotificationsAndExit() {
		// 노티 삭제
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(12345);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(123456);

		PageUtils.restartApp(Startup.this);
	}

	public void checkResourcesAndProceed() {
		boolean isUpdate = false;
		
		// If an update is needed, dialog 1 (built in onCreateDialog) is shown and setup runs on a
		// new thread, which then dismisses the dialog and launches. Otherwise launch is delayed by
		// 500 ms.
		isUpdate = XUtil.checkResourcesUpdate(getApplicationContext());

		if (isUpdate) {
			showDialog(1);
			// Initialize XecureCore on a separate thread
			new Thread() {
				public void run() {
					XUtil.initializeXecureCoreConfig(getApplicationContext(), false);

					dismissDialog(1);
					controller.launch(Startup.this);
				}
			}.start();
		} else {
			launchAfterDelay();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("YYYM", "Starup_onActivityResult: " + requestCode + " " + resultCode);
		// Request codes that are not listed here are ignored.
		switch (requestCode) {
			case 777: {
				// Only these two result codes trigger the alert. It is built on
				// MBrowser.appContext, cannot be cancelled, and its button clears notifications
				// and restarts the app.
				if ((resultCode == 1200) || (resultCode == 1210)) {

					AlertDialog dialog = null;
					dialog = new AlertDialog.Builder(MBrowser.appContext).setTitle("알림")
							.setMessage("임의 개조된 OS환경일 수 있습니다. 보안에 취약할 수 있어 종료합니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									clearNotificationsAndExit();

								}
							}).setCancelable(false).create();
					dialog.show();
				}
				break;
			}

			case 1018: {
				Log.e("YYYM","REQUEST_ACTION_AUTO_REVOKE_PERMISSIONS....: ");
				// Runs the whole launch handling again, which also creates a new LauncherLinker
				// and restarts the permission chain.
				handleLaunchIntent();
				break;
			}

			case 1012: {
				// Returning from the overlay settings: the SDK starts only when the overlay is now
				// allowed and consent was stored. Startup continues either way.
				if (Settings.canDrawOverlays(this)) {
					if(agreeState) {
						Log.e("YYYM", "onActivityResult: isPririraAgree" + agreeState + " ," + "mPririraUserID:" + pririraUserId + " , mPririraServer:" + pririraServer);
						launcherLinker.initPririraSDK(pririraUserId, pririraServer);
					}
				}
				checkResourcesAndProceed();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		// FLAG_SECURE keeps this window out of screenshots and screen recording.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		// A failed version lookup is only printed, so startup continues.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			Log.i("sampleapp", "version = " + pi.versionName);
		} catch (Exception ne) {
			ne.printStackTrace();
		}

		handleLaunchIntent();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd = null;
		// Only ID 1 builds a dialog: an indeterminate, non-cancellable progress dialog. Any other
		// ID returns null.
		switch (id) {

		case 1:
			pd = new ProgressDialog(this, R.style.ResourceUpdateDialog);
			pd.setMessage(getString(R.string.resource_initialize));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			break;
		}

		return pd;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int nCase, String[] permissions, int[] grantResults) {

		// The log guards against empty arrays, which the system can deliver when a request is
		// interrupted.
		Log.e("YYYM", "onRequestPermissionsResult: " + nCase + " , " + "grantResults:" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "") + " , " + "permissions:" + (permissions.length > 0 ? permissions[0] : ""));
		int checkReadExtPermissionCheck = 0;

		switch (nCase) {
			case 1001: {
				// For each code an empty grantResults counts as a denial, and a denial (except for
				// 1013 below API 26, and 1021) opens the settings dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 권한 받았다면 다음으로
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS) < 0)
					{
						checkPermission(1013, true);
					}else {
						if (Build.VERSION.SDK_INT < 33) {
							int writeStoragePermissionCheck = ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
							checkReadExtPermissionCheck = ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.READ_EXTERNAL_STORAGE);
							// Below API 30, a missing read-storage permission leads to code 1002.
							// On API 30 to 32 the write-storage result leads to code 1019.
							// Otherwise setup starts.
							if (checkReadExtPermissionCheck < 0 && Build.VERSION.SDK_INT < 30) {
								checkPermission(1002, true);
							} else if (writeStoragePermissionCheck < 0 && Build.VERSION.SDK_INT >= 30) {
								checkPermission(1019, true);
							} else {
								initPririra();
							}
						} else {
							initPririra();
						}
					}
				} else {
					showPermissionDialog();
				}
				break;
			}
			case 1002: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 권한 받았다면 다음으로
					checkReadExtPermissionCheck = ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.READ_PHONE_STATE);
					if (checkReadExtPermissionCheck < 0) {
						checkPermission(1001, true);
					} else {
						int writeStoragePermissionCheck = ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (writeStoragePermissionCheck < 0) {
							checkPermission(1019, true);
						} else {
							initPririra();
						}
					}
				} else {
					showPermissionDialog();
				}
				break;
			}
			case 1013: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 권한 받았다면 다음으로
					if (ContextCompat.checkSelfPermission(Startup.this, android.Manifest.permission.READ_PHONE_STATE) < 0) {
						checkPermission(1001, true);
					} else {
						// On API 33 and higher media images count as storage; below that, read
						// external storage does.
						checkReadExtPermissionCheck = Build.VERSION.SDK_INT >= 33
								? ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.READ_MEDIA_IMAGES)
								: ContextCompat.checkSelfPermission(Startup.this, Manifest.permission.READ_EXTERNAL_STORAGE);
						if (checkReadExtPermissionCheck < 0) {
							// Below API 30 a missing storage permission has no matching request
							// here, so the chain takes no further step.
							if (Build.VERSION.SDK_INT >= 33) {
								checkPermission(1020, true);
							} else if (Build.VERSION.SDK_INT >= 30) {
								checkPermission(1019, true);
							}
						} else {
							initPririra();
						}
					}
				} else {
					// Below API 26 a denial still starts the SDK when consent was stored, and
					// shows the settings dialog only without consent.
					if (Build.VERSION.SDK_INT >= 26) {
						showPermissionDialog();
					} else {
						if (agreeState) {
							launcherLinker.initPririraSDK(pririraUserId, pririraServer);
						} else {
							showPermissionDialog();
						}
					}
				}
				break;
			}
			case 1019:
			case 1020: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 권한 받았다면 다음으로
					int readPhoneStatePermissionCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) : ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
					if (readPhoneStatePermissionCheck < 0) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							checkPermission(1013, true);
						}else{
							checkPermission(1001, true);
						}
					} else {
						initPririra();
					}
				} else {
					showPermissionDialog();
				}
				break;
			}
			// Continues even if notifications were refused: media images are checked first, then
			// phone state. Example: images granted and phone state denied leads to code 1001.
			case 1021: {
				// 알림 권한 결과와 관계없이 다음 권한 확인
				int readStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
				int readPhoneStatePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
				if (readStoragePermissionCheck < 0) {
					checkPermission(1020, true);
				} else {
					if (readPhoneStatePermissionCheck < 0) {
						checkPermission(1001, true);
					} else {
						initPririra();
					}
				}
				break;
			}
		}
		
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared at once, so later resumes skip this block until settings are opened
		// again.
		if(returnedFromSettings) {
			returnedFromSettings = false;

			// Each API band checks three permissions in a fixed order and asks for the first
			// missing one with bFirst false. A permanently denied permission therefore brings the
			// settings dialog back instead of a silent request.
			if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
					int checkReadExtPermissionCheck 		= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
					int checkReadPhonePermissionCheck 		= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS);
					int checkRedNumberStatePermissionCheck 	= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

					if (checkReadExtPermissionCheck < 0) {
						checkPermission(1019, false);
					} else if(checkReadPhonePermissionCheck < 0) {
						checkPermission(1013, false);
					} else if(checkRedNumberStatePermissionCheck < 0) {
						checkPermission(1001, false);
					} else{
						initPririra();
					}
					return;
				}
				else{
					int checkReadExtPermissionCheck 		= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
					int checkWriteExtPermissionCheck 		= ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int checkRedNumberStatePermissionCheck 	= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

					if (checkReadExtPermissionCheck < 0) {
						checkPermission(1019, false);
					} else if(checkWriteExtPermissionCheck < 0) {
						checkPermission(1002, false);
					} else if(checkRedNumberStatePermissionCheck < 0) {
						checkPermission(1001, false);
					} else{
						initPririra();
					}
					return;
				}
			} else {
				int checkReadExtPermissionCheck 		= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES);
				int checkReadPhonePermissionCheck 		= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS);
				int checkRedNumberStatePermissionCheck 	= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

				if (checkReadExtPermissionCheck < 0) {
					checkPermission(1020, false);
				} else if(checkReadPhonePermissionCheck < 0) {
					checkPermission(1013, false);
				} else if(checkRedNumberStatePermissionCheck < 0) {
					checkPermission(1001, false);
				} else{
					initPririra();
				}
				return;
			}
		}
	}

	// 소비자에게 권한을 요청하는 팝업창을 보여줌
	public void showPermissionAllDialog(int pushPermissionCheck, int readPhoneNumbersPermissionCheck, int imagePermissionCheck ) {
		// 커스텀 팝업 호출
		final CustomDialog customDialog = new CustomDialog(Startup.this,R.layout.layout_dialog_permission_all);

		// 뒤로가기 막음
		customDialog.setCancelable(false);
		// The argument meanings depend on API level: the first is notifications on 33+, write
		// storage below 30, and 0 on 30 to 32; the last is media images on 33+ and read storage
		// below.
		customDialog.show();

		// 커스텀 팝업 Ok 버튼 클릭
		customDialog.findViewById(R.id.popup_btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.dismiss();
				// Only the first missing argument, in argument order, is requested; the result
				// callback chains the rest. Example: on API 31 with arguments (0, 0, -1), the
				// third branch requests code 1019.
				if(pushPermissionCheck < 0) {
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						checkPermission(1021, true);
					} else {
						checkPermission(1002, true);
					}
				} else if(readPhoneNumbersPermissionCheck < 0) {
					if (Build.VERSION.SDK_INT >= 30) {
						checkPermission(1013, true);
					} else {
						checkPermission(1001, true);
					}
				} else if(imagePermissionCheck < 0) {
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						checkPermission(1020, true);
					} else {
						checkPermission(1019, true);
					}
				}
			}
		});

		// 커스텀 팝업 Close 버튼 클릭
		customDialog.findViewById(R.id.popup_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing behaves exactly like confirming, so the permission requests continue
				// either way.
				customDialog.dismiss();
				if(pushPermissionCheck < 0) {
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						checkPermission(1021, true);
					} else {
						checkPermission(1002, true);
					}
				} else if(readPhoneNumbersPermissionCheck < 0) {
					if (Build.VERSION.SDK_INT >= 30) {
						checkPermission(1013, true);
					} else {
						checkPermission(1001, true);
					}
				} else if(imagePermissionCheck < 0) {
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						checkPermission(1020, true);
					} else {
						checkPermission(1019, true);
					}
				}
			}
		});

	}

	@Override
	public void recvLauncherResult(int resultCode, String msg) {
		Log.e("YYYM", "StartUp_resultCode : " + String.valueOf(resultCode) + "msg : " + msg);

		// Results are only logged; -240 gets an extra log line and no other code triggers any
		// action.
		switch (resultCode) {
			case -240:
				Log.e("YYYM","StartUp_recvLauncherResult: " + resultCode);
				break;
		}
	}
}
